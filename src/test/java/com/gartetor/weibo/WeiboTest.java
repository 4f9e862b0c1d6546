/*
 * Drives WeiboManagerActivity, WeiboShareActivity and the two sign-in pages under Robolectric
 * against a local HTTP server started before each test, with WeiboService bound by hand so the
 * screens of a test reach one service instance. Accounts are seeded directly into WeiboAccountDao,
 * and a sign-in page's result is handed back to the screen that asked for it by the test itself.
 * Background network work is awaited by repeatedly draining the main looper. Outcomes are read
 * from row labels, the text box, toasts and WeiboRoutes.posts, which keeps each post the server
 * received as a map.
 */
package com.gartetor.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import app.module.weibo.ShareJob;
import app.module.weibo.WeiboAccount;
import app.module.weibo.db.WeiboAccountDao;

import com.elnoren.share.R;

import lib.app.util.UrlUtils;
import lib.common.share.bean.ShareContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;
import server.WeiboRoutes;

/**
 * The Weibo jobs from their screens through WeiboService and the stand-in server: binding and
 * unbinding a Sina account, binding Tencent and sharing to it, sharing to the bound accounts, the
 * text cut to its budget (or left out when title and url exceed it), a tap on an account row, a
 * share without a token, a refused post after a Renren sign-in that the account manager then shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WeiboTest.Cookies.class)
public class WeiboTest {
    /**
     * Robolectric's cookie store fails on the null cookie the Sina page sets to clear one; the
     * device's store ignores it. This one does too.
     */
    @Implements(CookieManager.class)
    public static class Cookies {
        /**
         * A single store shared by every getInstance call, so cookies set during one sign-in stay
         * visible to later loads in the same test.
         */
        static final CookieManager STORE = new RoboCookieManager() {
            @Override
            public void setCookie(String url, String value) {
                // A null value is dropped here instead of being passed on to the Robolectric
                // store.
                if (value != null) {
                    super.setCookie(url, value);
                }
            }
        };

        /**
         * Replaces the static CookieManager.getInstance while the Config above installs this
         * shadow, so the WebViews and any code asking for cookies use STORE.
         */
        @Implementation
        protected static CookieManager getInstance() {
            return STORE;
        }
    }

    /**
     * Two distinct Sina tokens let a test store two Sina accounts and tell their posts apart.
     */
    static final String SINA_TOKEN_1 = "2.00sina-demo-1", SINA_TOKEN_2 = "2.00sina-demo-2";
    StandInServer server;
    WeiboAccountDao store;

    @Before
    public void start() throws Exception {
        // A fresh server for each test; stop() below shuts it down after each one.
        server = StandInServer.start();
        // The code's Sina and Tencent addresses are https; the stand-in answers them on http.
        WeiboSinaAuthActivity.authorizeUrl = WeiboSinaAuthActivity.authorizeUrl.replace("https:", "http:");
        // Running this again in the same JVM changes nothing: once the scheme is http, replace
        // finds no "https:" to swap.
        WeiboSinaAuthActivity.accessTokenUrl = WeiboSinaAuthActivity.accessTokenUrl.replace("https:", "http:");
        ShareJob.sinaUrl = ShareJob.sinaUrl.replace("https:", "http:");
        ShareJob.tencentUrl = ShareJob.tencentUrl.replace("https:", "http:");
        // The service goes through create() so it is set up before its binder is taken.
        WeiboService service = Robolectric.buildService(WeiboService.class).create().get();
        // Registers that binder with the shadow application, so any bindService call for
        // WeiboService from a screen connects to this instance instead of building another one.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), WeiboService.class), service.onBind(null));
        // Account rows are keyed by type; getAccount takes the type as a string, as in
        // getAccount("1") for Sina.
        store = WeiboAccountDao.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void bindSinaAccountThroughItsSignInPage() throws Exception {
        // After setup the screen binds the service and fills its list asynchronously; idle() lets
        // that finish before the rows are read.
        WeiboManagerActivity manager = Robolectric.buildActivity(WeiboManagerActivity.class).setup().get();
        idle();
        // Row 0 is the Sina account, the first in the list.
        View row = row(manager);
        assertEquals("新浪微博", text(row, R.id.tvWeiboName));
        assertEquals("绑定", text(row, R.id.btnBind));
        row.findViewById(R.id.btnBind).performClick();

        // The bind button starts the Sina sign-in for a result; its intent is taken here so the
        // same intent can later be matched in receiveResult.
        Intent signIn = shadowOf(manager).getNextStartedActivityForResult().intent;
        WeiboSinaAuthActivity page = Robolectric.buildActivity(WeiboSinaAuthActivity.class, signIn).setup().get();
        WebView web = page.webHelper.getWebView();
        // Follows the link on the server's sign-in page as a tap would, which leads the WebView to
        // the page carrying the code.
        tapSignInLink(web);
        // The page finishes only after it has exchanged the code for a token at accessTokenUrl,
        // which happens off the main thread, hence the wait.
        waitFor(page::isFinishing);
        // Robolectric does not deliver results between separately built activities, so the page's
        // result intent is given to the manager by hand.
        shadowOf(manager).receiveResult(signIn, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        row = row(manager);
        assertEquals("解除绑定", text(row, R.id.btnBind));
        // The account name shown comes from the server's answer during sign-in, not from anything
        // the test stored.
        assertEquals("1850001", text(row, R.id.tvAccountName));
        assertEquals(SINA_TOKEN_1, store.getAccount("1").getToken());
    }

    @Test
    public void unbindClearsTheSinaToken() {
        // A Sina account already holding a token, so the row opens in its bound state and the
        // button unbinds.
        bound(1, SINA_TOKEN_1);
        WeiboManagerActivity manager = Robolectric.buildActivity(WeiboManagerActivity.class).setup().get();
        idle();
        row(manager).findViewById(R.id.btnBind).performClick();

        assertEquals("绑定", text(row(manager), R.id.btnBind));
        // Unbinding keeps the row in the store and leaves an empty string as its token, not null.
        assertEquals("", store.getAccount("1").getToken());
    }

    @Test
    public void shareGoesToEveryBoundAccount() throws Exception {
        bound(1, SINA_TOKEN_1);
        // Two Sina rows: the share goes out once for each bound account, hence the wait for two
        // posts.
        bound(1, SINA_TOKEN_2);
        WeiboShareActivity screen = share(content("数字图书馆导论", "图书馆数字化的方法与实践。", "http://m.reading.example/b/1", 1));
        String text = screen.contentEdit.getText().toString();
        // The text box is built from title, description and url, one per line, because this short
        // text fits the budget untouched.
        assertEquals("数字图书馆导论\n图书馆数字化的方法与实践。\nhttp://m.reading.example/b/1", text);
        screen.shareButton.performClick();

        // The screen finishes only after both posts have come back, so the two conditions are
        // awaited together.
        waitFor(() -> WeiboRoutes.posts.size() == 2 && screen.isFinishing());
        assertEquals(text, WeiboRoutes.posts.get(0).get("text"));
        assertEquals(text, WeiboRoutes.posts.get(1).get("text"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindTencentOnTheShareScreenAndShareToIt() throws Exception {
        // No Tencent account is stored, so opening the share screen for share type 2 starts the
        // Tencent sign-in for a result at once.
        WeiboShareActivity screen = share(content("数字图书馆导论", "方法与实践", "http://m.reading.example/b/1", 2));
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        WeiboTencentAuthActivity page = Robolectric.buildActivity(WeiboTencentAuthActivity.class, signIn).setup().get();
        WebView web = page.webHelper.getWebView();
        tapSignInLink(web);
        // The WebView starts the redirect page that holds the token.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        // The page's code and intent go back to the share screen by hand, as on the Sina page in
        // the first test.
        shadowOf(screen).receiveResult(signIn, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();

        // Once the result arrives the share layout is shown in place of the bind prompt.
        assertEquals(View.VISIBLE, screen.shareLayout.getVisibility());
        screen.contentEdit.setText("腾讯微博上的分享");
        screen.shareButton.performClick();
        waitFor(() -> WeiboRoutes.posts.size() == 1 && screen.isFinishing());
        // The uid the server recorded is the one it handed out during sign-in, which shows the new
        // token was used.
        assertEquals(Map.of("site", "tencent", "uid", "tx-demo", "text", "腾讯微博上的分享"), WeiboRoutes.posts.get(0));
    }

    @Test
    public void longDescriptionIsCutToTheBudget() throws Exception {
        // A stored Tencent account: the service restores its token into the Tencent helper.
        bound(2, "tencent-demo-1");
        String title = "t".repeat(20), url = "http://m.reading.example/" + "u".repeat(5);
        WeiboShareActivity screen = share(content(title, "d".repeat(200), url, 2));

        // 140 less (20 + 1) for the title and (30 + 1) for the url leaves 88: 85 kept and "...".
        String text = title + "\n" + "d".repeat(85) + "...\n" + url;
        assertEquals(text, screen.contentEdit.getText().toString());
        // The text is exactly 20 + 1 + 88 + 1 + 30 = 140 characters, so the counter reports 0
        // left.
        assertEquals("还可以输入0字", screen.limitView.getText().toString());
        screen.shareButton.performClick();
        waitFor(() -> WeiboRoutes.posts.size() == 1);
        assertEquals(text, WeiboRoutes.posts.get(0).get("text"));
    }

    @Test
    public void titleAndUrlOverTheBudgetLeaveTheDescriptionOut() {
        bound(1, SINA_TOKEN_1);
        // The title plus one newline is 101 and the url is 25 + 15 = 40 characters, 141 in all,
        // which leaves no room for the description.
        String title = "t".repeat(100), url = "http://m.reading.example/" + "u".repeat(15);
        WeiboShareActivity screen = share(content(title, "方法与实践", url, 1));
        // The description is left out but its line break stays: 100 + 2 + 40 = 142 characters, two
        // over 140, which the counter reports.
        assertEquals(title + "\n\n" + url, screen.contentEdit.getText().toString());
        assertEquals("已超出2字", screen.limitView.getText().toString());
    }

    @Test
    public void tapOnARowStartsTheSignInOfAnUnboundAccount() throws Exception {
        bound(1, SINA_TOKEN_1);
        // Types 2 and 3 with empty tokens are stored but unbound, so rows 1 and 2 start their
        // sign-ins when tapped.
        bound(2, "");
        bound(3, "");
        WeiboManagerActivity manager = Robolectric.buildActivity(WeiboManagerActivity.class).setup().get();
        idle();
        ListView list = (ListView) manager.findViewById(R.id.lvWeiboList);
        shadowOf(list).performItemClick(0);
        // Tapping the bound Sina row starts nothing.
        assertNull(shadowOf(manager).getNextStartedActivity());

        shadowOf(list).performItemClick(1);
        ShadowActivity.IntentForResult signIn = shadowOf(manager).getNextStartedActivityForResult();
        assertEquals(WeiboTencentAuthActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // The Tencent sign-in is started for a result under request code 100.
        assertEquals(100, signIn.requestCode);

        // Renren signs in through its client; the row then shows the account bound.
        shadowOf(list).performItemClick(2);
        // getView builds a fresh row from the adapter each time, so each check reads the current
        // account state rather than a view built before the sign-in ended.
        waitFor(() -> text(list.getAdapter().getView(2, null, list), R.id.btnBind).equals("解除绑定"));
        assertEquals("解除绑定", text(list.getAdapter().getView(2, null, list), R.id.btnBind));
    }

    @Test
    public void withoutTokenNothingIsSentAndSignInStarts() {
        bound(1, "");
        // A Sina account with an empty token and no url in the content.
        WeiboShareActivity screen = share(content("数字图书馆导论", "方法与实践", null, 1));
        assertEquals(View.VISIBLE, screen.bindButton.getVisibility());
        // With no token the share screen shows its bind button and starts the Sina sign-in
        // straight away.
        assertEquals(WeiboSinaAuthActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Sending is forced directly; without a token nothing reaches the server and no progress
        // or toast is left behind.
        screen.submitShare();
        idle();
        assertTrue(WeiboRoutes.posts.isEmpty());
        assertEquals(View.GONE, screen.sendingView.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRenrenPostIsReported() throws Exception {
        // No Renren account yet: the screen signs in through the stand-in first.
        WeiboShareActivity screen = share(content("数字图书馆导论", "方法与实践", null, 3));
        waitFor(() -> screen.shareLayout.getVisibility() == View.VISIBLE);
        // The sign-in stores the token in the Renren row, type 3, before the screen shows its
        // share layout.
        assertEquals("renren-demo-1", store.getAccount("3").getToken());
        screen.shareButton.performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal arrives as a toast, the sending view is hidden again and nothing lands in
        // the recorded posts.
        assertEquals("缺少分享链接", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.sendingView.getVisibility());
        assertTrue(WeiboRoutes.posts.isEmpty());

        // The account manager, on the same service, shows the Renren account bound.
        WeiboManagerActivity manager = Robolectric.buildActivity(WeiboManagerActivity.class).setup().get();
        idle();
        ListView list = (ListView) manager.findViewById(R.id.lvWeiboList);
        // Row 2 is the Renren account.
        assertEquals("解除绑定", text(list.getAdapter().getView(2, null, list), R.id.btnBind));
    }

    /**
     * Stores an account row directly: type 1 is Sina, 2 Tencent, 3 Renren, as the tests use them;
     * state 1 on every row, and an empty token leaves it unbound.
     */
    void bound(int type, String token) {
        WeiboAccount account = new WeiboAccount();
        account.setType(type);
        account.setState(1);
        account.setToken(token);
        store.insert(account);
    }

    /**
     * shareType picks the account kind the share screen posts to, using the same numbers as the
     * account types.
     */
    static ShareContent content(String title, String description, String url, int shareType) {
        ShareContent content = new ShareContent();
        content.title = title;
        content.description = description;
        content.url = url;
        content.shareType = shareType;
        return content;
    }

    /**
     * The content goes to the screen in the "shareBean" extra; idle() lets the service binding and
     * the first text build complete before the screen is returned.
     */
    static WeiboShareActivity share(ShareContent content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class)
                .putExtra("shareBean", content);
        WeiboShareActivity screen = Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /** The reader taps the link of the stand-in's sign-in page; the WebView follows it. */
    static void tapSignInLink(WebView web) {
        // Fetches the HTML of the page the WebView last loaded and takes its first href; the
        // assertion fails if the page has none.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(UrlUtils.getContent(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        // Offers the link to the page's WebViewClient as a tap would, so the client's own handling
        // decides what loads next.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
    }

    /**
     * Builds row 0, the Sina account, fresh from the adapter each call.
     */
    static View row(WeiboManagerActivity manager) {
        ListView list = (ListView) manager.findViewById(R.id.lvWeiboList);
        return list.getAdapter().getView(0, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks at most 200 times with 50 ms sleeps between them; if the condition never holds it
        // simply returns and the assertions that follow report the failure.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Each pass drains the main looper, so results posted back from background threads get
            // handled between checks.
            idle();
        }
    }
}
