/*
 * Checks the search screens for chapters, journal articles, newspapers, theses and videos against
 * the server, each found entry opening its screen or delivery. opened takes the next intent a
 * screen started and checks its target class; ResourceChannelActivityTest reuses it. deliver
 * clicks the first row, fills the delivery form with an address and the issued code, and returns
 * the answer dialog's message.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.video.model.VideoInfo;
import lib.shared.resource.ApiUrls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchChannelsTest extends SearchTestCase {

    static Intent opened(Activity screen, Class<?> next) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch.
        // When nothing was started it returns null, and the class check throws.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void aChapterFoundOpensItsPageInTheReader() throws Exception {
        SearchChapterActivity chapters = search(SearchChapterActivity.class, keyword("检索"));
        assertEquals(Arrays.asList("第五章 检索服务"), titles(chapters.listView));
        // On these result screens, position 2 is the first result row.
        chapters.listView.performItemClick(null, 2, 0);
        Intent reader = opened(chapters, PathRequestActivity.class);
        // The chapter opens the book reader at page 98 through the book protocol, with readChapter
        // set.
        assertEquals("book://read?ssid=S1001&pagenum=98&usestyle=1", reader.getStringExtra("bookProtocal"));
        assertEquals(98, reader.getIntExtra("page_no", 0));
        assertTrue(reader.getBooleanExtra("readChapter", false));
    }

    @Test
    public void aJournalArticleFoundOpensItsDetail() throws Exception {
        SearchJournalActivity journals = search(SearchJournalActivity.class, keyword("阅读"));
        assertEquals(Arrays.asList("移动阅读用户行为研究", "数字阅读推广策略"), titles(journals.listView));
        // Position 3 is the second article, whose detail address is the Chinese template filled
        // with J2003 and d2003.
        journals.listView.performItemClick(null, 3, 0);
        Intent detail = opened(journals, JournalDetailActivity.class);
        SearchResultInfo article = detail.getParcelableExtra("searchResultInfo");
        assertEquals(String.format(ApiUrls.JOURNAL_DETAIL_URL_CN, "J2003", "d2003"), article.getDetailUrl());
        assertTrue(detail.getBooleanExtra("JournalDetailActivity_lanuage_chinese", false));
    }

    @Test
    public void aForeignIssuesArticleOpensWithTheDetailAddressMadeFromItsIds() throws Exception {
        // A foreign issue's list comes from the journal default address with mobile and empty
        // Pages parameters, with the language flag false. The title shows as passed, and the
        // search box is hidden.
        Intent intent = new Intent().putExtra("isBackToResource", false).putExtra("language_chinese", false)
                .putExtra("title", "Library Hi Tech > 2013")
                .putExtra("url", ApiUrls.JOURNAL_DEFAULT_URL + "&sw=mobile&Pages=");
        SearchJournalCategoryActivity issue = search(SearchJournalCategoryActivity.class, intent);
        assertEquals("Library Hi Tech > 2013", issue.titleView.getText().toString());
        assertEquals(View.GONE, issue.searchLayout.getVisibility());
        assertEquals(Arrays.asList("Reading on mobile devices"), titles(issue.listView));
        issue.listView.performItemClick(null, 2, 0);
        SearchResultInfo article = opened(issue, JournalDetailActivity.class).getParcelableExtra("searchResultInfo");
        // Even for this foreign article, the detail address is built from the Chinese template
        // with its ids J2004 and d2004.
        assertEquals(String.format(ApiUrls.JOURNAL_DETAIL_URL_CN, "J2004", "d2004"), article.getDetailUrl());
    }

    @Test
    public void aNewspaperArticleOpensItsPageAndOneWithoutTextOrDeliveryIsNotFound() throws Exception {
        SearchNewspaperActivity papers = search(SearchNewspaperActivity.class, keyword("校园"));
        assertEquals(Arrays.asList("读书会走进校园"), titles(papers.listView));
        papers.listView.performItemClick(null, 2, 0);
        // The toast arrives later than the click, so the test waits for any toast before checking
        // its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("抱歉，没有找到相关资源", ShadowToast.getTextOfLatestToast());

        papers = search(SearchNewspaperActivity.class, keyword("阅读"));
        assertEquals(Arrays.asList("全民阅读进社区"), titles(papers.listView));
        papers.listView.performItemClick(null, 2, 0);
        Intent page = opened(papers, NewsPaperWebViewer.class);
        // An article with a page opens the web viewer with its page address, dx number and source.
        assertEquals("http://m.reading.example/apis/newspaper/page.jspx?dxid=N3002", page.getStringExtra("url"));
        assertEquals("N3002", page.getStringExtra("dxid"));
        assertEquals("人民日报 2015-04-23", page.getStringExtra("from"));
    }

    /** Opens the delivery form of the first row, fills it in and sends it; the answer shown. */
    String deliver(SearchResultsActivity screen, String email) throws Exception {
        screen.listView.performItemClick(null, 2, 0);
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The verify-code image must arrive before the code issued with it is typed.
        waitFor(() -> ((ImageView) form.findViewById(R.id.ivVerifyCode)).getDrawable() != null);
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etVerifyCode)).setText(server.verifyCodes.values().iterator().next());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waiting for a dialog that is neither the form nor a ProgressDialog skips the sending
        // progress and reaches the answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aNewspaperArticleIsDeliveredByEmail() throws Exception {
        SearchNewspaperActivity papers = search(SearchNewspaperActivity.class, keyword("夜间"));
        assertEquals("《图书馆夜间开放受欢迎》已发送到 reader@example.com，请查收", deliver(papers, "reader@example.com"));
        // The progress dialog must be closed once the answer appears.
        assertFalse(papers.progressDialog.isShowing());
    }

    @Test
    public void aGuestMayNotHaveAThesisDelivered() throws Exception {
        // Clearing the account preferences signs the reader out, so delivery is refused with a
        // login message.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit().clear().commit();
        SearchThesisActivity theses = search(SearchThesisActivity.class, keyword("服务评价"));
        assertEquals("请先登录再使用文献传递", deliver(theses, "reader@example.com"));
    }

    @Test
    public void aThesisOpensAsPdfOrInTheBookReaderWhichReportsFailures() throws Exception {
        SearchThesisActivity theses = search(SearchThesisActivity.class, keyword("图书馆"));
        assertEquals(Arrays.asList("数字图书馆用户研究", "高校图书馆阅读推广研究", "公共图书馆服务评价", "图书馆建筑史研究"),
                titles(theses.listView));
        // Position 3, the second thesis, has a PDF and goes to the download screen. Position 2,
        // the first, opens the book reader.
        theses.listView.performItemClick(null, 3, 0);
        assertEquals("http://m.reading.example/apis/pdf/get.jspx?dxid=T4002",
                opened(theses, ReadOnlinePdf.class).getStringExtra("url"));
        theses.listView.performItemClick(null, 2, 0);
        assertEquals("book://read?ssid=S4001", opened(theses, PathRequestActivity.class).getStringExtra("bookProtocal"));
        // The request code is masked to its low 16 bits (1026561 & 0xffff = 43521). The result
        // code 3 is reported in a toast containing the 3.
        theses.onActivityResult(1026561 & 0xffff, 3, null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("3"));
    }

    @Test
    public void videosFoundArePagedAndPlayed() throws Exception {
        // The video screen is built directly rather than through search(), waiting on its own
        // hit-count layout and its first 10 items.
        final SearchVideoActivity videos = Robolectric.buildActivity(SearchVideoActivity.class, keyword("讲座"))
                .setup().get();
        waitFor(() -> videos.hitCountLayout.getVisibility() == View.VISIBLE && videos.videoItems.size() == 10);
        assertEquals("共找到 11 条结果", videos.hitCountText.getText().toString());
        // With 13 items shown of 13, the end of the list is reached and the 11th video loads.
        videos.onScroll(videos.contentList, 0, 13, 13);
        waitFor(() -> videos.videoItems.size() == 11);
        assertEquals("图书馆讲座：故宫的建筑", titles(videos.contentList).get(10));

        videos.contentList.performItemClick(null, 2, 0);
        Intent player = opened(videos, SsvideoPlayerActivity.class);
        assertEquals("v01.mp4", ((VideoInfo) player.getSerializableExtra("SeriesInfo")).getFileName());
        // Position 2, the first video, plays v01.mp4 with module id 4.
        assertEquals(4, player.getIntExtra("moduleId", 0));
    }
}
