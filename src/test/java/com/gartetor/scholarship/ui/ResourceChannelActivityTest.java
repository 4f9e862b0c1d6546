/*
 * Checks the resource channel home through three helpers. open builds and starts the screen from
 * an intent. listed waits until the channel's list is cached under its number and the wait view is
 * hidden, then returns the titles shown. tab clicks a tab before calling listed. The tests cover
 * each tab, swipes, a refetch after a failed fetch, entry clicks into their screens, delivery of a
 * thesis, typed and spoken searches, and the categories button. opened, taken from
 * SearchChannelsTest, reads the next started intent and checks its target.
 */
package com.gartetor.scholarship.ui;

import static com.gartetor.scholarship.ui.ResourceChannelActivity.bookChannel;
import static com.gartetor.scholarship.ui.ResourceChannelActivity.chapterChannel;
import static com.gartetor.scholarship.ui.ResourceChannelActivity.journalChannel;
import static com.gartetor.scholarship.ui.ResourceChannelActivity.newspaperChannel;
import static com.gartetor.scholarship.ui.ResourceChannelActivity.thesisChannel;
import static com.gartetor.scholarship.ui.ResourceChannelActivity.videoChannel;
import static com.gartetor.scholarship.ui.SearchChannelsTest.opened;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.common.account.AccountPrefs;
import app.core.video.model.VideoInfo;
import lib.shared.resource.ApiUrls;
import lib.shared.resource.ui.GestureListener;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.document.NPCategoryInfo;
import com.gartetor.ui.SpeechActivity;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The resource channel's home as the home screen opens it: the six tabs' recommended lists from
 * the stand-in, each kind of entry opening its screen, the typed and the spoken search reaching
 * the current channel's search, and the categories button.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceChannelActivityTest extends SearchTestCase {

    static ResourceChannelActivity open(Intent intent) {
        return Robolectric.buildActivity(ResourceChannelActivity.class, intent).setup().get();
    }

    /** The titles a channel lists once its list is in. */
    static List<String> listed(final ResourceChannelActivity a, final int channel) throws Exception {
        // A tab click posts work to the main looper, so the looper is run before waiting. The
        // cache key is the channel number as a string.
        ShadowLooper.idleMainLooper();
        waitFor(() -> a.resultCache.containsKey(String.valueOf(channel)) && a.waitView.getVisibility() == View.GONE);
        // Asserting currentChannel makes sure the titles returned belong to the channel asked for,
        // not to one cached earlier.
        assertEquals(channel, a.currentChannel);
        return titles(a.listView);
    }

    static List<String> tab(ResourceChannelActivity a, int tab, int channel) throws Exception {
        a.findViewById(tab).performClick();
        return listed(a, channel);
    }

    @Test
    public void theHomeListsTheBooksAndEachTabOrSwipeItsChannel() throws Exception {
        ResourceChannelActivity a = open(new Intent());
        assertEquals(asList("图书馆与阅读推广", "数字图书馆导论", "高校图书馆建设", "Java编程思想"), listed(a, bookChannel));
        assertEquals(View.VISIBLE, a.navigationLayout.getVisibility());
        assertEquals(asList("图书情报工作", "大学图书馆学报", "中国远程教育"), tab(a, R.id.llJournal, journalChannel));
        // Each channel sets its own hint in the search box.
        assertEquals(a.getString(R.string.please_input_journal_keyword), a.searchEdit.getHint().toString());
        assertEquals(asList("光明日报", "中国教育报"), tab(a, R.id.llNewspaper, newspaperChannel));
        assertEquals(asList("第三章 数字图书馆的资源建设", "第五章 检索服务", "第一章 阅读的历史"),
                tab(a, R.id.llChapter, chapterChannel));
        // Switching to chapters hides the categories strip, which is why the categories test
        // leaves the chapter tab out.
        assertEquals(View.GONE, a.navigationLayout.getVisibility());
        // The video channel lists 12 entries.
        assertEquals(12, tab(a, R.id.llVideo, videoChannel).size());

        // a swipe leftwards goes to the next tab, rightwards to the one before (lists once loaded are kept)
        GestureListener swipe = new GestureListener(a, a);
        // onFling receives the start and end events and the horizontal velocity. A leftward fling
        // from x 300 to 100 at −500 moves from the video tab to the next one, theses, which lists
        // 5.
        swipe.onFling(touch(300), touch(100), -500, 0);
        assertEquals(5, listed(a, thesisChannel).size());
        // Two rightward flings from the thesis tab land on the newspaper tab, which was loaded
        // earlier, so its first title is still 光明日报.
        swipe.onFling(touch(100), touch(300), 500, 0);
        swipe.onFling(touch(100), touch(300), 500, 0);
        assertEquals("光明日报", listed(a, newspaperChannel).get(0));

        // A channel extra opens the home straight on that channel, here theses with the thesis
        // hint.
        a = open(new Intent().putExtra("channel", thesisChannel));
        assertEquals(asList("数字图书馆用户研究", "高校图书馆阅读推广研究", "移动阅读行为研究", "公共图书馆服务评价",
                "图书馆建筑史研究"), listed(a, thesisChannel));
        assertEquals(a.getString(R.string.please_input_thesis_keyword), a.searchEdit.getHint().toString());
    }

    @Test
    public void aChannelWhoseFirstFetchFailedIsFetchedAgain() throws Exception {
        // With the server stopped, the first book fetch fails and leaves bookList empty. After a
        // new server starts, leaving and returning to the book tab must fetch again and give all 4
        // books instead of a cached empty list.
        server.stop();
        final ResourceChannelActivity a = open(new Intent());
        waitFor(() -> a.waitView.getVisibility() == View.GONE);
        assertTrue(a.bookList.isEmpty());
        server = StandInServer.start();
        tab(a, R.id.llJournal, journalChannel);
        assertEquals(4, tab(a, R.id.llBook, bookChannel).size());
    }

    static MotionEvent touch(float x) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. y stays at
        // 100, so a pair of these makes a purely horizontal fling.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
    }

    @Test
    public void eachKindOfEntryOpensItsScreen() throws Exception {
        ResourceChannelActivity a = open(new Intent());
        listed(a, bookChannel);
        // Position 1 of the book list opens the detail of B1001, which the detail screen fetches
        // and shows with its author.
        a.listView.performItemClick(null, 1, 0);
        Intent book = opened(a, BookDetailActivity.class);
        assertEquals("B1001", book.getStringExtra("dxNumberUrl"));
        final Activity detail = Robolectric.buildActivity(BookDetailActivity.class, book).setup().get();
        waitFor(() -> detail.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        assertEquals("作者：王明", text(detail, R.id.tvAuthor));

        tab(a, R.id.llJournal, journalChannel);
        a.listView.performItemClick(null, 1, 0);
        // Journal and newspaper entries open their one-category screens with the category passed
        // as a parcelable.
        JourCategoryInfo journal = opened(a, JourOneCategoryInfoActivity.class).getParcelableExtra("jourCateInfo");
        assertEquals("M02", journal.getMagId());
        tab(a, R.id.llNewspaper, newspaperChannel);
        a.listView.performItemClick(null, 0, 0);
        NPCategoryInfo paper = opened(a, NewspaperOneCategoryInfoActivity.class).getParcelableExtra("npCategoryInfo");
        assertEquals("NP01 光明日报", paper.getCId() + " " + paper.getName());
        tab(a, R.id.llVideo, videoChannel);
        a.listView.performItemClick(null, 1, 0);
        Intent video = opened(a, SsvideoPlayerActivity.class);
        assertEquals("图书馆讲座：怎样读一本书", ((VideoInfo) video.getSerializableExtra("SeriesInfo")).title);

        tab(a, R.id.llChapter, chapterChannel);
        a.listView.performItemClick(null, 2, 0);
        // Chapters are started for a result, and the reader intent carries a book protocol for
        // page 1. A result code of 3 coming back is reported in a reader_open_failed toast
        // formatted with that code.
        IntentForResult reader = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("book://read?ssid=S1010&pagenum=1&usestyle=1", reader.intent.getStringExtra("bookProtocal"));
        assertEquals(1, reader.intent.getIntExtra("page_no", 0));
        shadowOf(a).receiveResult(reader.intent, 3, null);
        // Idling the main looper lets the returned result be handled before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.reader_open_failed, 3), ShadowToast.getTextOfLatestToast());

        tab(a, R.id.llThesis, thesisChannel);
        // Thesis entries differ by what each has. Position 0 opens the book reader by ssid, 1
        // downloads a PDF and 2 goes through LoadingJournalActivity by dx number. Position 3
        // offers delivery (next test), and 4 has none of these, which gives the not-found toast.
        a.listView.performItemClick(null, 0, 0);
        assertEquals("book://read?ssid=S4001", opened(a, PathRequestActivity.class).getStringExtra("bookProtocal"));
        a.listView.performItemClick(null, 1, 0);
        // The PDF address is ApiUrls.BASE_URL followed by pdf/get.jspx and the dx number.
        assertEquals(ApiUrls.BASE_URL + "pdf/get.jspx?dxid=T4002", opened(a, ReadOnlinePdf.class).getStringExtra("url"));
        a.listView.performItemClick(null, 2, 0);
        assertEquals("J2001", opened(a, LoadingJournalActivity.class).getStringExtra("dxid"));
        a.listView.performItemClick(null, 4, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("抱歉，没有找到相关资源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThesisWithoutLinkIsDeliveredToTheKeptAddress() throws Exception {
        // Saving an account with an e-mail address makes the delivery form open with that address
        // already filled in.
        AccountPrefs.saveAccount(RuntimeEnvironment.getApplication(), "1001", "演示读者", "reader@example.com", 249, 1);
        ResourceChannelActivity a = open(new Intent().putExtra("channel", thesisChannel));
        listed(a, thesisChannel);
        // Position 3 is 公共图书馆服务评价, the thesis with no reader link, so clicking it opens the
        // delivery form.
        a.listView.performItemClick(null, 3, 0);
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> ((ImageView) form.findViewById(R.id.ivVerifyCode)).getDrawable() != null);
        assertEquals("reader@example.com", ((EditText) form.findViewById(R.id.etEmail)).getText().toString());
        ((EditText) form.findViewById(R.id.etVerifyCode)).setText(server.verifyCodes.values().iterator().next());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The progress dialog shown while sending is passed over. The next dialog holds the answer
        // naming the thesis and the address.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("《公共图书馆服务评价》已发送到 reader@example.com，请查收",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aTypedSearchReachesTheCurrentChannelsSearchScreen() throws Exception {
        ResourceChannelActivity a = open(new Intent());
        // An empty search box gives a toast and starts nothing.
        a.findViewById(R.id.ivSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        a.searchEdit.setText("图书馆");
        // tabs and screens are matched by index: each tab's search opens its own search screen
        // with the typed keyword.
        int[] tabs = { R.id.llBook, R.id.llChapter, R.id.llJournal, R.id.llNewspaper, R.id.llVideo, R.id.llThesis };
        Class<?>[] screens = { SearchBookActivity.class, SearchChapterActivity.class, SearchJournalActivity.class,
                SearchNewspaperActivity.class, SearchVideoActivity.class, SearchThesisActivity.class };
        Intent[] sent = new Intent[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            a.findViewById(R.id.ivSearch).performClick();
            sent[i] = opened(a, screens[i]);
            assertEquals("图书馆", sent[i].getStringExtra("searchKeyWord"));
        }
        // The intent sent from the book tab is then run as a search, and its results include
        // 数字图书馆导论.
        assertTrue(titles(search(SearchBookActivity.class, sent[0]).listView).contains("数字图书馆导论"));
    }

    @Test
    public void theSpokenWordsAreSearchedInTheChannelAndGoBackOnBack() throws Exception {
        ResourceChannelActivity a = open(new Intent());
        a.findViewById(R.id.ivSpeak).performClick();
        IntentForResult speak = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SpeechActivity.class.getName(), speak.intent.getComponent().getClassName());
        // The speech screen is started for a result under request code 100, and its answer is
        // later fed back through the same intent.
        assertEquals(100, speak.requestCode);

        // RECORD_AUDIO is granted so the speech screen may listen. SpeechRecognizer.heard is set
        // to the words the test expects back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeechRecognizer.heard = "图书馆";
        SpeechActivity speech = Robolectric.buildActivity(SpeechActivity.class, speak.intent).setup().get();
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        speech.findViewById(R.id.btnEndSpeech).performClick();
        // The speech screen's result code and intent are delivered to the channel home as if it
        // had returned.
        shadowOf(a).receiveResult(speak.intent, shadowOf(speech).getResultCode(), shadowOf(speech).getResultIntent());
        Intent box = opened(a, SearchChannelActivity.class);
        assertEquals("图书馆", box.getStringExtra("searchKeyWord"));
        // The spoken words go to the combined search screen with the current channel, books,
        // rather than to the book search screen.
        assertEquals(bookChannel, box.getIntExtra("channel", -1));

        a.onBackPressed();
        // Pressing back hands the last keyword back to whoever opened the home.
        assertEquals("图书馆", shadowOf(a).getResultIntent().getStringExtra("searchKeyWord"));
    }

    @Test
    public void theCategoriesButtonOpensTheChannelsCategories() throws Exception {
        ResourceChannelActivity a = open(new Intent());
        // Chapters and theses are left out; the chapter channel hides the categories strip.
        int[] tabs = { R.id.llBook, R.id.llJournal, R.id.llNewspaper, R.id.llVideo };
        String[] expected = { "图书分类 book " + ApiUrls.BOOK_CATEGORY_URL, "期刊分类 journal " + ApiUrls.JOURNAL_CATEGORY_URL,
                "报纸分类 newspaper " + ApiUrls.NEWSPAPER_CATEGORY_URL, "视频分类 video " + ApiUrls.VIDEO_CATEGORY_URL };
        Intent[] sent = new Intent[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            a.navigationLayout.performClick();
            // Each category screen gets its title, the channel name and the matching ApiUrls
            // category address.
            sent[i] = opened(a, CategoryActivity.class);
            assertEquals(expected[i], sent[i].getStringExtra("title") + " " + sent[i].getStringExtra("channel") + " "
                    + sent[i].getStringExtra("cateUrl"));
        }
        final CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, sent[0]).setup().get();
        // The book categories are fetched after the screen starts, and 3 come back from the
        // server.
        waitFor(() -> !categories.cateInfos.isEmpty());
        assertEquals(3, categories.cateInfos.size());
    }
}
