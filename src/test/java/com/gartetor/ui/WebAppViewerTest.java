/*
 * Tests the web-app screens against fixed server pages. The first test loads the list activity's
 * fragment and opens its first row. It checks that the Intent targets the class name in AppConfig,
 * which the package manager maps to WebAppViewerActivity through targetActivity. The viewer then
 * loads the page's HTML with its URL as base, and a link followed inside it loads the next page
 * the same way. The second test gives WebAppCommonViewer a WebViewerParams for a page the server
 * does not have and expects a failure toast, with the title still shown.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.common.webapp.AppConfig;
import app.common.webapp.WebAppListActivity;
import app.main.StandInTest;

import com.gartetor.document.WebViewerParams;
import com.gartetor.xjwwezzqtsg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The school's web apps: one opened from the list in the viewer the Application configures,
 * a link followed in it, and a page the server does not have.
 */
public class WebAppViewerTest extends StandInTest {

    @Test
    public void webAppFromTheListOpensInTheConfiguredViewer() throws Exception {
        WebAppListActivity list = Robolectric.buildActivity(WebAppListActivity.class).setup().get();
        final ListFragment f = (ListFragment) list.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // The list fills only after its data arrives, so the wait holds until an adapter is set.
        waitFor(() -> f.getListAdapter() != null);
        ListAdapter rows = f.getListAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("座位预约", rows.getItem(1));
        f.getListView().performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(AppConfig.webAppViewerClassName, open.getComponent().getClassName());
        // targetActivity is set on an activity alias, so the configured name resolves through the
        // package manager to WebAppViewerActivity.
        assertEquals(WebAppViewerActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().getActivityInfo(open.getComponent(), 0).targetActivity);

        final WebAppViewerActivity viewer = Robolectric.buildActivity(WebAppViewerActivity.class, open)
                .setup().get();
        // The web view and its content appear later, so the wait checks both that the view exists
        // and that loadDataWithBaseURL has been called.
        waitFor(() -> viewer.findViewById(R.id.webView) != null
                && shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        WebView web = (WebView) viewer.findViewById(R.id.webView);
        assertEquals("开馆时间", ((TextView) viewer.findViewById(R.id.tvWebTitle)).getText().toString());
        assertEquals("http://m.reading.example/webapp/hours.html",
                shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(true, shadowOf(web).getLastLoadDataWithBaseURL().data.contains("周一至周日 8:00-22:00"));

        // Calling the WebViewClient's shouldOverrideUrlLoading directly follows a link; the new
        // page is loaded the same way, so the wait looks for text that only the new page has.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.reading.example/webapp/seats.html");
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("空座"));
        assertEquals("http://m.reading.example/webapp/seats.html",
                shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void commonViewerTellsOfAPageTheServerLacks() throws Exception {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("http://m.reading.example/webapp/closed.html");
        params.setTitle("旧应用");
        final WebAppCommonViewer viewer = Robolectric.buildActivity(WebAppCommonViewer.class,
                new Intent().putExtra("webViewerParams", params)).setup().get();
        // The failure shows only as a toast, so the wait is for any toast text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("页面加载失败", ShadowToast.getTextOfLatestToast());
        // The title comes from the params, so it shows even though the page failed to load.
        assertEquals("旧应用", ((TextView) viewer.findViewById(R.id.tvWebTitle)).getText().toString());
    }
}
