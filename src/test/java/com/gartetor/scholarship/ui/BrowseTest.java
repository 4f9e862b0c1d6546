/*
 * Walks the browse screens for journals, books, videos and newspapers. CategoryActivity lists a
 * channel's categories, and a click on a row starts the next screen; the test reads that intent
 * with opened and builds the screen from it. For journals the walk goes from a category's
 * journals, with a language toggle, to one journal's cover and latest articles, then to its years
 * on a wheel with the issues in a paged grid, and finally to an issue's articles. For newspapers
 * it covers the latest issue, e-mail delivery of an article that has no page, and a calendar of
 * issue days whose month is chosen on two wheels.
 */
package com.gartetor.scholarship.ui;

import static com.gartetor.scholarship.ui.SearchChannelsTest.opened;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import lib.app.journal.ui.GridPageAdapter;
import lib.shared.resource.ApiUrls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import base.ui.widget.calendar.CalendarCell;

/**
 * Browsing the academic resources through the stand-in: category lists, a journal category's
 * journals, a journal's articles, years and issues, a newspaper's latest issue and its calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends SearchTestCase {

    /**
     * Creates, starts and resumes the screen with the given intent and returns it, so its fields
     * can be read directly.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The channel name serves as both the title and the channel extra; cateInfos becoming
     * non-empty shows the categories have loaded.
     */
    CategoryActivity categories(String channel, String url) throws Exception {
        final CategoryActivity screen = start(CategoryActivity.class, new Intent().putExtra("title", channel)
                .putExtra("channel", channel).putExtra("cateUrl", url));
        waitFor(() -> !screen.cateInfos.isEmpty());
        return screen;
    }

    /** The first line of each row a list shows under its headers. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        // When the list has headers or footers, its adapter wraps them in as rows. The loop
        // therefore starts after the headers and stops before the footers, so a footer is never
        // read as a name.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return names;
    }

    @Test
    public void aJournalCategoryListsItsJournalsInEitherLanguage() throws Exception {
        CategoryActivity categories = categories("journal", ApiUrls.JOURNAL_CATEGORY_URL);
        // The journal channel has two categories; the first one, clicked next, opens its journals
        // titled with its name.
        assertEquals(asList("图书情报", "教育"), names(categories.listView));
        categories.listView.performItemClick(null, 0, 0);
        final JourOneCategoryActivity journals = start(JourOneCategoryActivity.class,
                opened(categories, JourOneCategoryActivity.class));
        waitFor(() -> names(journals.listView).size() == 2);
        assertEquals("图书情报", text(journals, R.id.tvTitle));
        assertEquals(asList("图书情报工作", "大学图书馆学报"), names(journals.listView));
        // The language toggle reloads the category's journals in the foreign language, changing
        // both the label and the list; a journal opened from that list carries language_chinese
        // false.
        journals.languageView.performClick();
        waitFor(() -> names(journals.listView).size() == 1);
        assertEquals("语言/外文", journals.languageView.getText().toString());
        assertEquals(asList("Library Hi Tech"), names(journals.listView));
        journals.listView.performItemClick(null, 0, 0);
        Intent journal = opened(journals, JourOneCategoryInfoActivity.class);
        assertEquals("M03", ((JourCategoryInfo) journal.getParcelableExtra("jourCateInfo")).getMagId());
        assertFalse(journal.getBooleanExtra("language_chinese", true));
    }

    @Test
    public void aBookOrVideoCategoryOpensItsSearch() throws Exception {
        CategoryActivity books = categories("book", ApiUrls.BOOK_CATEGORY_URL);
        assertEquals(asList("图书馆学", "计算机", "外文图书"), names(books.listView));
        // Position 2 is the foreign-book category. It opens SearchCategoryActivity titled with the
        // category and with isBackToResource false, and that search lists the category's books.
        books.listView.performItemClick(null, 2, 0);
        Intent search = opened(books, SearchCategoryActivity.class);
        assertEquals("外文图书", search.getStringExtra("title"));
        assertFalse(search.getBooleanExtra("isBackToResource", true));
        assertEquals(asList("Digital Libraries", "Library Science Today"),
                titles(search(SearchCategoryActivity.class, search).listView));
        CategoryActivity videos = categories("video", ApiUrls.VIDEO_CATEGORY_URL);
        assertEquals(asList("名家讲座", "纪录片"), names(videos.listView));
        // A video category opens SearchVideoActivity keyed by its cId instead.
        videos.listView.performItemClick(null, 1, 0);
        assertEquals("V02", opened(videos, SearchVideoActivity.class).getStringExtra("cId"));
    }

    @Test
    public void aJournalShowsItsCoverAndLatestArticlesAndOpensOneOrItsCatalogue() throws Exception {
        JourCategoryInfo journal = new JourCategoryInfo();
        journal.setJournalId("M01");
        journal.setTitle("图书情报工作");
        journal.issn = "0252-3116";
        journal.setCoverUrl("http://m.reading.example/apis/cover.jspx?id=M01");
        final JourOneCategoryInfoActivity info = start(JourOneCategoryInfoActivity.class,
                new Intent().putExtra("jourCateInfo", journal));
        // Both conditions are awaited because the cover drawable may arrive after the article list
        // has loaded.
        waitFor(() -> info.waitView.getVisibility() == View.GONE && info.coverView.getDrawable() != null);
        assertEquals("ISSN：0252-3116", info.issnView.getText().toString());
        // The issue line is the latest issue followed by a label for its articles; the four titles
        // below are that issue's articles.
        assertEquals("2014.3   刊内文章", info.issueView.getText().toString());
        assertEquals(asList("移动图书馆服务评价", "学科馆员制度研究", "开放获取期刊评价", "图书馆微信服务调查"),
                titles(info.listView));
        info.listView.performItemClick(null, 2, 0);
        // The article's detail URL is JOURNAL_DETAIL_URL_CN filled with its id and d parameter,
        // here J5002 and dJ5002.
        SearchResultInfo article = opened(info, JournalDetailActivity.class).getParcelableExtra("searchResultInfo");
        assertEquals(String.format(ApiUrls.JOURNAL_DETAIL_URL_CN, "J5002", "dJ5002"), article.getDetailUrl());
        // The catalogue button opens the years screen for the same journal id, M01.
        info.catalogButton.performClick();
        assertEquals("M01", opened(info, JourYearActivity.class).getStringExtra("magid"));
    }

    JourYearActivity years(String magId, String title, boolean chinese) throws Exception {
        final JourYearActivity years = start(JourYearActivity.class, new Intent().putExtra("magid", magId)
                .putExtra("title", title).putExtra("language_chinese", chinese));
        // catalogs becoming non-empty shows the years and the first year's issues have loaded.
        waitFor(() -> !years.catalogs.isEmpty());
        return years;
    }

    /** The issues the grid shows, page after page. */
    static List<String> issues(JourYearActivity years) {
        List<String> names = new ArrayList<String>();
        // Collects issue names across every grid page, so the result does not depend on how many
        // issues fit on one page.
        for (GridPageAdapter page : years.gridAdapters) {
            for (int i = 0; i < page.getCount(); i++) {
                names.add(page.issues.get(i).getName());
            }
        }
        return names;
    }

    @Test
    public void aJournalsYearsTurnOnTheWheelToTheirIssuesAndAnIssueOpensItsArticles() throws Exception {
        final JourYearActivity years = years("M01", "图书情报工作", true);
        // Years run newest first, and the issues of the first year, 2014, are loaded at start.
        assertEquals("2014", years.yearWheel.getAdapter().getItem(0));
        assertEquals("2013", years.yearWheel.getAdapter().getItem(1));
        assertEquals(asList("第3期", "第1期"), issues(years));
        // Turning the wheel to 2013 loads that year's issues into the grid, replacing 2014's.
        years.yearWheel.setCurrentItem(1);
        waitFor(() -> issues(years).equals(asList("第12期")));
        ((GridView) years.pageViews.get(0).findViewById(R.id.gvHotBooks)).performItemClick(null, 0, 0);
        Intent issue = opened(years, SearchJournalCategoryActivity.class);
        // The issue's search URL carries the journal id, the year, the issue number as qiHao,
        // unitid 249 and an empty Pages parameter.
        assertEquals("http://m.reading.example/apis/journal/issue.jspx?magid=M01&year=2013&qiHao=12&unitid=249&Pages=",
                issue.getStringExtra("url"));
        // The title is the journal title and the issue name joined with " > ".
        assertEquals("图书情报工作 > 第12期", issue.getStringExtra("title"));
        assertEquals(asList("图书馆微信服务调查"), titles(search(SearchJournalCategoryActivity.class, issue).listView));
    }

    @Test
    public void anEarlierYearsIssuesArrivingLastAreDropped() throws Exception {
        final JourYearActivity years = years("M01", "图书情报工作", true);
        // At this point years.loader is the loader that fetched 2014's issues; the test keeps it
        // so it can run it again later.
        JourYearActivity.CatalogLoader first = years.loader; // 2014's issues
        years.yearWheel.setCurrentItem(1);
        waitFor(() -> issues(years).equals(asList("第12期")));
        first.run(); // its answer comes in once more, after 2013's
        // After the stale loader's answer is processed, the grid must still show 2013's single
        // issue: an answer from a loader that is no longer current is dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("第12期"), issues(years));
    }

    @Test
    public void aForeignIssueOpensByJournalYearAndIssueName() throws Exception {
        JourYearActivity years = years("M03", "Library Hi Tech", false);
        assertEquals(asList("No.4"), issues(years));
        GridView grid = (GridView) years.pageViews.get(0).findViewById(R.id.gvHotBooks);
        // The listener is called by hand. A foreign issue opens with URL_FOREIGN_JOUR_CATEGORY,
        // filled with the journal id, the year and the issue's name rather than an issue number.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Intent issue = opened(years, SearchJournalCategoryActivity.class);
        assertEquals(String.format(ApiUrls.URL_FOREIGN_JOUR_CATEGORY, "M03", "2013", "No.4"), issue.getStringExtra("url"));
        assertEquals(asList("Mobile library apps"), titles(search(SearchJournalCategoryActivity.class, issue).listView));
    }

    @Test
    public void aYearWithoutIssuesEmptiesTheGridAndKeepsTheYears() throws Exception {
        final JourYearActivity years = years("M01", "图书情报工作", true);
        // Posts what 9 to the handler with a URL for 1999, a year for which no issues come back.
        // The grid empties and waitBar hides, and turning the wheel afterwards still loads 2013.
        years.handler.obtainMessage(9, "http://m.reading.example/apis/journal/years.jspx?magid=M01&year=1999").sendToTarget();
        waitFor(() -> years.catalogs.isEmpty());
        assertEquals(View.GONE, years.waitBar.getVisibility());
        years.yearWheel.setCurrentItem(1);
        waitFor(() -> issues(years).equals(asList("第12期")));
        assertEquals(asList("第12期"), issues(years));
    }

    NewspaperOneCategoryInfoActivity newspaper() throws Exception {
        CategoryActivity papers = categories("newspaper", ApiUrls.NEWSPAPER_CATEGORY_URL);
        assertEquals(asList("光明日报", "中国教育报"), names(papers.listView));
        // The newspaper category list carries no footer row.
        assertEquals(0, papers.listView.getFooterViewsCount());
        papers.listView.performItemClick(null, 0, 0);
        final NewspaperOneCategoryInfoActivity paper = start(NewspaperOneCategoryInfoActivity.class,
                opened(papers, NewspaperOneCategoryInfoActivity.class));
        waitFor(() -> paper.waitView.getVisibility() == View.GONE);
        return paper;
    }

    @Test
    public void aNewspaperShowsItsLatestIssueAndOpensAnArticlesPageOrItsCalendar() throws Exception {
        NewspaperOneCategoryInfoActivity paper = newspaper();
        assertEquals("ISSN：1002-2090", paper.issnView.getText().toString());
        assertEquals("2014.3月1日   刊内文章", paper.issueView.getText().toString());
        assertEquals(asList("社区图书馆延时开放", "古籍数字化成果发布"), titles(paper.listView));
        // Handles message 1 synchronously to begin a first-page reload. The list's own count must
        // still match its adapter's count, which shows that the adapter's changes were reported to
        // the list.
        paper.resultHandler.handleMessage(paper.resultHandler.obtainMessage(1)); // a first-page reload begins
        assertEquals(paper.listView.getAdapter().getCount(), paper.listView.getCount());
        // The test goes on once results holds the two articles again after startLoading(false).
        paper.startLoading(false);
        waitFor(() -> paper.results.size() == 2);
        // Positions count one header row, so 1 is the first article. It has a page and opens
        // NewsPaperWebViewer on that page's URL with its dxid.
        paper.listView.performItemClick(null, 1, 0);
        assertEquals("http://m.reading.example/apis/newspaper/page.jspx?dxid=N5001",
                opened(paper, NewsPaperWebViewer.class).getStringExtra("url"));
        // The detail button opens the calendar for the same newspaper, keyed by npId NP01.
        paper.detailButton.performClick();
        Intent calendar = opened(paper, NPCalendarActivity.class);
        assertEquals("NP01", calendar.getStringExtra("npId"));
        assertEquals("光明日报", calendar.getStringExtra("title"));
    }

    @Test
    public void aNewspaperArticleWithoutAPageIsSentByEmail() throws Exception {
        NewspaperOneCategoryInfoActivity paper = newspaper();
        // Position 2 is the second article, which has no page, so a click pops an AlertDialog
        // asking for an e-mail address and a verify code instead.
        paper.listView.performItemClick(null, 2, 0);
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> ((ImageView) form.findViewById(R.id.ivVerifyCode)).getDrawable() != null);
        ((EditText) form.findViewById(R.id.etEmail)).setText("reader@example.com");
        ((EditText) form.findViewById(R.id.etVerifyCode)).setText(server.verifyCodes.values().iterator().next());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The success toast names the article and the address it was sent to.
        assertEquals("《古籍数字化成果发布》已发送到 reader@example.com，请查收", ShadowToast.getTextOfLatestToast());
    }

    /** Drags a wheel up by one row and lets it go, as a finger does. */
    static void turn(WheelView wheel) {
        // A press at y 100, a move up by exactly itemHeight and a release at that point drag the
        // wheel by one row, which turns it to the next item.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100 - wheel.itemHeight, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100 - wheel.itemHeight, 0));
    }

    @Test
    public void theCalendarShowsTheDaysWithIssuesOpensADayAndChoosesAMonthOnTheWheels() throws Exception {
        final NPCalendarActivity calendar = start(NPCalendarActivity.class,
                new Intent().putExtra("npId", "NP01").putExtra("title", "光明日报"));
        waitFor(() -> calendar.monthWheel.getAdapter() != null && calendar.calendarView.helper != null);
        // The calendar opens on March 2014, and the month wheel lists the months with issues
        // newest first, here 3 and then 2.
        assertEquals("三月 2014", calendar.calendarView.yearMonthText.getText().toString());
        assertEquals("3", calendar.monthWheel.getAdapter().getItem(0));
        assertEquals("2", calendar.monthWheel.getAdapter().getItem(1));
        // 1 March 2014 was a Saturday: the last cell of the first row, the only day with issues.
        CalendarCell first = calendar.calendarView.calendarGrid.cells[0][6];
        // The one day with issues gets a default colour different from that of a day without
        // issues, such as the first cell of the second row.
        assertEquals(0xff0096c8, first.getDefaultColor());
        assertEquals(0xff888888, calendar.calendarView.calendarGrid.cells[1][0].getDefaultColor());
        Rect r = first.getBounds();
        // A release at the centre of that cell opens SearchNewspaperActivity for the day, titled
        // with the paper name, then > and then year.month.day.
        calendar.calendarView.calendarGrid.onTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        Intent day = opened(calendar, SearchNewspaperActivity.class);
        assertEquals("光明日报>2014.3.1", day.getStringExtra("title"));
        assertEquals(asList("社区图书馆延时开放", "古籍数字化成果发布"),
                titles(search(SearchNewspaperActivity.class, day).listView));

        // Tapping the year-month text shows the wheel panel. Years run newest first, so turning
        // the year wheel by one row selects 2013, whose only month with issues is 12.
        calendar.calendarView.yearMonthText.performClick();
        assertEquals(View.VISIBLE, calendar.yearMonthPanel.getVisibility());
        assertEquals("2014", calendar.yearWheel.getAdapter().getItem(0));
        turn(calendar.yearWheel);
        waitFor(() -> calendar.monthWheel.getAdapter().getItemsCount() == 1);
        assertEquals("12", calendar.monthWheel.getAdapter().getItem(0));
        // OK moves the calendar to month 12 of 2013. The panel hides only after time passes, so
        // the main looper is advanced one second before the check.
        calendar.okButton.performClick();
        assertEquals("十二月 2013", calendar.calendarView.yearMonthText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, calendar.yearMonthPanel.getVisibility());
    }
}
