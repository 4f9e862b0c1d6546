/*
 * Checks the way back into the app from a WeChat share. A share goes out through WxClientApi,
 * whose api keeps the last request in sent; tapShared takes the extInfo from that request, hands
 * it to WXEntryActivity as WeChat would, and builds WxDataGetActivity from what it starts. start()
 * builds whatever screen an intent names and waits until it finishes or its progress bar is gone,
 * so loading chains can be followed screen by screen. Tests cover journals, books by language,
 * resource ids, encoded OPDS book json, and queries that cannot be opened.
 */
package com.gartetor.xjwwezzqtsg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.weixin.WeixinConfig;
import lib.common.share.bean.ShareContent;
import lib.shared.resource.ApiUrls;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.ScholarshipTestCase;
import com.gartetor.ui.MainActivity;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.gartetor.weixin.WxClientApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/**
 * A share sent to WeChat through WxClientApi, tapped in WeChat: WXEntryActivity hands its extInfo
 * to WxDataGetActivity, which opens the item of each shareMediaType, or tells it can't and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WxDataGetActivityTest extends ScholarshipTestCase {
    /**
     * The api instance the share code sends through; its sent field is read and reset by the
     * tests.
     */
    IWXAPI weixin = WxClientApi.getInstance(RuntimeEnvironment.getApplication()).api;

    /** What WxDataGetActivity opens for the app message WeChat last got, tapped. */
    ActivityController<WxDataGetActivity> tapShared() {
        // The last request must be a SendMessageToWX.Req carrying a WXAppExtendObject; its extInfo
        // holds the share query.
        String extInfo = ((WXAppExtendObject) ((SendMessageToWX.Req) weixin.sent).message.mediaObject).extInfo;
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra(IWXAPI.EXT_INFO, extInfo)).setup().get();
        // WXEntryActivity only forwards the data and closes immediately.
        assertTrue(entry.isFinishing());
        Intent get = shadowOf(entry).getNextStartedActivity();
        assertEquals(WxDataGetActivity.class.getName(), get.getComponent().getClassName());
        // The controller is returned rather than the activity, so a test can drive its lifecycle
        // afterwards.
        return Robolectric.buildActivity(WxDataGetActivity.class, get).setup();
    }

    ActivityController<WxDataGetActivity> share(String query) {
        ShareContent content = new ShareContent();
        // setParams takes the query string the WeChat message will carry as extInfo.
        content.setParams(query);
        WxClientApi.getInstance(RuntimeEnvironment.getApplication()).share(content);
        return tapShared();
    }

    Activity start(Intent intent) throws Exception {
        // The activity class is looked up by the component name in the intent, so one helper can
        // start any screen the chain reaches.
        Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Since && binds tighter than ||, this waits until the screen has finished, or has a
        // pbWait view that is now hidden.
        waitFor(() -> a.isFinishing() || a.findViewById(R.id.pbWait) != null
                && a.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        return a;
    }

    /** The book detail a WeiXinLoadingActivity started with this intent opens, shown. */
    Activity loadBook(Intent intent) throws Exception {
        Activity loading = start(intent);
        assertTrue(loading.isFinishing());
        // The loading screen closes after starting the detail screen, which is then started and
        // waited for in turn.
        return start(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void aJournalSharedFromItsScreenOpensAgainAndBackLeadsHome() throws Exception {
        SearchResultInfo found = new SearchResultInfo();
        found.setDxid("J2001");
        // The detail url is formatted from the journal id and its d value, the same pair a journal
        // share later carries.
        found.setDetailUrl(String.format(ApiUrls.JOURNAL_DETAIL_URL_CN, "J2001", "d2001"));
        Activity journal = start(new Intent(RuntimeEnvironment.getApplication(), JournalDetailActivity.class)
                .putExtra("searchResultInfo", found).putExtra("JournalDetailActivity_lanuage_chinese", true));
        // Cleared so the wait below sees only the request this share sends.
        weixin.sent = null;
        journal.findViewById(R.id.rss_read_share).performClick();
        // Item 3 of the share dialog is the choice that sends to WeChat, as the wait on
        // weixin.sent shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        waitFor(() -> weixin.sent != null);
        assertEquals("移动阅读用户行为研究", ((SendMessageToWX.Req) weixin.sent).message.title);

        ActivityController<WxDataGetActivity> get = tapShared();
        Activity opened = start(shadowOf(get.get()).getNextStartedActivity());
        assertEquals("移动阅读用户行为研究", text(opened, R.id.tvName));
        // WxDataGetActivity stays open behind the journal it opened.
        assertFalse(get.get().isFinishing());

        // Coming back to it through restart starts MainActivity and closes it, which is how back
        // from the opened item leads home.
        get.pause().stop().restart();
        assertEquals(MainActivity.class.getName(), shadowOf(get.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(get.get().isFinishing());
    }

    @Test
    public void aBookLinkLoadsTheBookInItsLanguage() throws Exception {
        // Each row holds dxNumber, d, languageType and the title expected; languageType 0 and 1
        // give the book in the row's language.
        String[][] books = { { "B1001", "d1001", "0", "数字图书馆导论" }, { "B1002", "d1002", "1", "Digital Libraries" } };
        for (String[] b : books) {
            Intent loading = shadowOf(share("shareMediaType=0&dxNumber=" + b[0] + "&d=" + b[1] + "&languageType="
                    + b[2] + "&source=").get()).getNextStartedActivity();
            assertEquals(WeiXinLoadingActivity.class.getName(), loading.getComponent().getClassName());
            assertEquals(b[3], text(loadBook(loading), R.id.tvTitle));
        }
    }

    /** The screen the openResource action of a resource link (type 1 or 4) reaches, started. */
    Activity openResource(String type, String id) throws Exception {
        // A resource link starts an intent naming only the openResource action, with no component.
        Intent open = shadowOf(share("shareMediaType=" + type + "&id=" + id).get()).getNextStartedActivity();
        assertEquals(WeixinConfig.Actions.openResource, open.getAction());
        // Resolving the action through the package manager fills in the component, so start() can
        // build the screen by class name.
        open.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals(WeiXinLoadingActivity.class.getName(), open.getComponent().getClassName());
        return start(open);
    }

    @Test
    public void resourceLinksOpenByIdThroughTheOpenResourceAction() throws Exception {
        for (String type : new String[] { "1", "4" }) {
            Activity loading = openResource(type, "B1001");
            assertEquals("数字图书馆导论", text(start(shadowOf(loading).getNextStartedActivity()), R.id.tvTitle));
        }
        // An unknown id makes the loading screen close with a toast instead of opening anything.
        assertTrue(openResource("1", "X9").isFinishing());
        assertEquals("暂无相关资源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOpdsBookSharedAsJsonOpensWhetherEncodedOnceTwiceOrMore() throws Exception {
        BookInfo info = new BookInfo();
        // The spaces in the title are encoded by URLEncoder as well, so a wrong number of
        // decodings would leave the title different from what the assertions expect.
        info.setTitle("背影 与 荷塘月色");
        info.setAuthor("朱自清");
        OpdsBookDetailActivity screen = Robolectric.buildActivity(OpdsBookDetailActivity.class,
                new Intent().putExtra("bookInfo", info)).setup().get();
        String json = info.toJson(true);
        // The same json encoded once, as the screen's own share url builds it, and three times;
        // each must open the same book.
        String[] queries = { "shareMediaType=3&json=" + URLEncoder.encode(json, "utf-8"),
                ((BookDetailFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content))
                        .buildShareContent(true).getShareUrl(),
                "shareMediaType=3&json=" + URLEncoder.encode(URLEncoder.encode(URLEncoder.encode(json, "utf-8"), "utf-8"), "utf-8") };
        for (String query : queries) {
            Intent opened = shadowOf(share(query).get()).getNextStartedActivity();
            assertEquals(OpdsBookDetailActivity.class.getName(), opened.getComponent().getClassName());
            // The book reaches the detail screen as the Parcelable extra bookInfo, decoded from
            // the json.
            BookInfo book = opened.getParcelableExtra("bookInfo");
            assertEquals("背影 与 荷塘月色", book.getTitle());
            assertEquals("朱自清", book.getAuthor());
        }
    }

    @Test
    public void anUnknownTypeOrBadJsonTellsAndCloses() throws Exception {
        // Share type 6 has no screen to open, and the second query's json value does not parse.
        for (String query : new String[] { "shareMediaType=6&dxNumber=N3001&d=d3001&languageType=0&source=",
                "shareMediaType=3&json=%257Bbad" }) {
            // Toasts are cleared on each pass, so each assertion reads the toast of its own query.
            ShadowToast.reset();
            WxDataGetActivity get = share(query).get();
            assertTrue(get.isFinishing());
            assertEquals("无法查看该资源", ShadowToast.getTextOfLatestToast());
        }
    }
}
