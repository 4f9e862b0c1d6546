/*
 * Exercises the message center as reader 1001, who is signed in again before every test. Opening a
 * listed message starts LoadingMessageBodyDlg, which fetches the body, starts MessageBodyActivity
 * and finishes itself; after that the message shows as read. MessageBodyActivity can also load a
 * note by itself, and it refuses a message that belongs to another reader. The helpers pull the
 * adapter out of the list fragment and read back the shown title together with the HTML given to
 * the WebView. The Arabic-locale test reruns the note test unchanged.
 */
package com.gartetor.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.common.account.AccountPrefs;
import app.main.StandInTest;
import app.main.message.MessageListActivity;
import app.main.message.PushMessage;

import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.xjwwezzqtsg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The message center for reader 1001: the list, a body loaded through the dialog and marked
 * read, a note fetched by the body screen itself over HTTPS, and a message that is not the
 * reader's.
 */
public class MessageCenterTest extends StandInTest {

    /**
     * Runs before each test so that every screen finds reader 1001 saved through AccountPrefs.
     */
    @Before
    public void signIn() {
        AccountPrefs.saveAccount(RuntimeEnvironment.getApplication(), "1001", "演示读者", null, 249, 1);
    }

    /**
     * Builds a bare PushMessage with only an id and a category name. As the assertions show, the
     * category name is what the body screen uses as its title.
     */
    static PushMessage message(long id, String category) {
        PushMessage m = new PushMessage();
        m.id = id;
        m.category = new PushMessage.Category();
        m.category.name = category;
        return m;
    }

    /**
     * The list is a ListFragment placed under android.R.id.content. Its adapter can still be null
     * right after setup, so the helper waits for it before returning it.
     */
    static ListAdapter rows(Activity list) throws Exception {
        final ListFragment f = (ListFragment) ((MessageListActivity) list).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        waitFor(() -> f.getListAdapter() != null);
        return f.getListAdapter();
    }

    /**
     * Joins the title text and the HTML last passed to loadDataWithBaseURL with a bar, so that one
     * assertion covers both. It first waits for the WebView, which never appears for a refused
     * message.
     */
    static String shown(Activity a) throws Exception {
        waitFor(() -> a.findViewById(R.id.webView) != null);
        WebView web = (WebView) a.findViewById(R.id.webView);
        return ((TextView) a.findViewById(R.id.tvWebTitle)).getText() + "|"
                + shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listedMessageOpensThroughTheDialogAndIsThenRead() throws Exception {
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListAdapter rows = rows(list);
        assertEquals(2, rows.getCount());
        // A row is the bracketed category followed by the subject, with an unread prefix in front
        // until the message has been opened.
        assertEquals("(未读)[借阅提醒] 图书即将到期", rows.getItem(0));
        ListFragment f = (ListFragment) list.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A click does not show the body itself; it starts LoadingMessageBodyDlg, whose intent is
        // read back from the list activity.
        f.getListView().performItemClick(null, 0, 0);
        Intent toDialog = shadowOf(list).getNextStartedActivity();
        assertEquals(LoadingMessageBodyDlg.class.getName(), toDialog.getComponent().getClassName());

        final LoadingMessageBodyDlg dialog = Robolectric.buildActivity(LoadingMessageBodyDlg.class, toDialog)
                .setup().get();
        // The dialog finishes itself once its request completes; only then is the intent it
        // started available.
        waitFor(() -> dialog.isFinishing());
        Intent toBody = shadowOf(dialog).getNextStartedActivity();
        assertEquals(MessageBodyActivity.class.getName(), toBody.getComponent().getClassName());
        MessageBodyActivity body = Robolectric.buildActivity(MessageBodyActivity.class, toBody).setup().get();
        assertEquals("借阅提醒|<p>您借阅的《数据结构》将于3天后到期，请及时续借或归还。</p>", shown(body));

        // A fresh list activity loads again, so the missing prefix on the first row proves the
        // read mark was stored, while the second message keeps its prefix.
        ListAdapter again = rows(Robolectric.buildActivity(MessageListActivity.class).setup().get());
        assertEquals("[借阅提醒] 图书即将到期", again.getItem(0));
        assertEquals("(未读)[图书馆公告] 寒假开馆安排", again.getItem(1));
    }

    @Test
    public void bodyScreenFetchesANoteItself() throws Exception {
        MessageBodyActivity body = Robolectric.buildActivity(MessageBodyActivity.class,
                new Intent().putExtra("msg", message(102, "图书馆公告"))).setup().get();
        // A plain-text note is wrapped in a pre element with pre-wrap, so its line break survives
        // in the WebView.
        assertEquals("图书馆公告|<pre style=\"white-space:pre-wrap\">寒假期间开馆时间为 9:00-17:00。\n"
                + "春节三天闭馆。</pre>", shown(body));
    }

    @Test
    @Config(qualifiers = "ar")
    public void bodyScreenFetchesANoteUnderAnArabicLocale() throws Exception {
        // Same expectations under an Arabic configuration: the fetched note and its title must not
        // change with the device locale.
        bodyScreenFetchesANoteItself();
    }

    @Test
    public void anotherReadersMessageIsRefusedWithTheReason() throws Exception {
        final MessageBodyActivity body = Robolectric.buildActivity(MessageBodyActivity.class,
                new Intent().putExtra("msg", message(201, "借阅提醒"))).setup().get();
        // The refusal reason arrives as a toast, and no WebView is inflated for the message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
        assertNull(body.findViewById(R.id.webView));

        final LoadingMessageBodyDlg dialog = Robolectric.buildActivity(LoadingMessageBodyDlg.class,
                new Intent().putExtra("pushMessage", message(201, "借阅提醒"))).setup().get();
        waitFor(() -> dialog.isFinishing());
        assertNull(shadowOf(dialog).getNextStartedActivity());
        // The dialog path refuses the same message with its own toast, two in total, and starts no
        // body screen.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
