/*
 * Opens the newspaper article viewer with the extras a search result passes: page address, title,
 * dx number, source and detail address. It then checks the title bar, the page the web view loads,
 * collecting the article into reader 1001's favourites, and the back button.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartetor.scholarship.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsPaperWebViewerTest extends ScholarshipTestCase {

    @Test
    public void showsTheArticlesPageCollectsItOnceLoadedAndTheTitleBarsBackLeaves() throws Exception {
        String page = "http://m.reading.example/apis/newspaper/page.jspx?dxid=N3001";
        Intent intent = new Intent().putExtra("url", page).putExtra("title", "城市书房开到家门口")
                .putExtra("dxid", "N3001").putExtra("from", "光明日报 2014-03-01")
                .putExtra("durl", "http://m.reading.example/apis/newspaper/detail.jspx?dxid=N3001&d=d3001");
        NewsPaperWebViewer viewer = Robolectric.buildActivity(NewsPaperWebViewer.class, intent).setup().get();
        assertEquals("城市书房开到家门口", text(viewer, R.id.tvTitle));
        assertEquals(page, shadowOf(viewer.webView).getLastLoadedUrl());

        // The test finishes the page load by hand through the web view's client, so the collect
        // button acts on a loaded page.
        shadowOf(viewer.webView).getWebViewClient().onPageFinished(viewer.webView, page);
        long before = System.currentTimeMillis();
        viewer.collectButton.performClick();
        waitFor(() -> server.favorites.containsKey("1001") && server.favorites.get("1001").containsKey("N3001"));
        Map<?, ?> favorite = (Map<?, ?>) server.favorites.get("1001").get("N3001");
        // The favourite's link field holds the article title, and its timestamp must be no earlier
        // than the click.
        assertEquals("城市书房开到家门口", favorite.get("link"));
        assertTrue(((Number) favorite.get("timestamp")).longValue() >= before);

        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
    }
}
