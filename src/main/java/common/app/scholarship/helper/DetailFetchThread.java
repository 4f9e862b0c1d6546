package common.app.scholarship.helper;

import lib.shared.resource.api.JournalApi;

import android.os.Handler;
import android.os.Looper;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.JournalDetailActivity.JournalDetailFragment;
import com.google.gson.JsonObject;

/**
 * Fetches a journal article's detail for the detail screen: the article (message 4), then its
 * read and delivery links (message 3, null when nothing came, so the wait ends either way). The
 * fetched article, with its detail url, becomes the screen's search result, so favourites,
 * sharing and read records get all its fields.
 */
public class DetailFetchThread extends Thread {
    public JournalDetailFragment fragment;
    public String url;

    public DetailFetchThread(JournalDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        // The same answer is parsed twice, once as the article and once as its links.
        JsonObject answer = JournalApi.getObject(url);
        final SearchResultInfo info = answer == null ? null
                : JournalApi.GSON.fromJson(answer, SearchResultInfo.class);
        final BookDetailUrlInfo links = answer == null ? null
                : JournalApi.GSON.fromJson(answer, BookDetailUrlInfo.class);
        // Posted to the UI thread: bindViews may start this thread before onActivityCreated has
        // made the fragment's handler, and it has by the time this runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Without an article, message 4 is skipped, but message 3 still goes so the wait
                // ends.
                if (info != null) {
                    // The search result keeps the url it was fetched from.
                    info.setDetailUrl(url);
                    fragment.searchResult = info;
                    fragment.resultHandler.obtainMessage(4, info).sendToTarget();
                }
                fragment.resultHandler.obtainMessage(3, links).sendToTarget();
            }
        });
    }
}
