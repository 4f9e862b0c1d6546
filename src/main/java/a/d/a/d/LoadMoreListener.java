/*
 * Callback for a following page of an already filled list. Each entry is appended through
 * bindSearchResult. At the end, whether or not anything loaded, it hides the footer, sets total to
 * the adapter's count and clears loading. It touches nothing once the holder is cancelled.
 */
package a.d.a.d;

import a.d.a.c.OpdsLoader;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * Adds the next page of a feed to a page's list, then hides the "loading more" footer.
 */
public class LoadMoreListener implements OpdsLoader.Callback {
    public OpdsSiteActivity activity;
    public OpdsSiteActivity.SearchHolder holder;

    public LoadMoreListener(OpdsSiteActivity activity, OpdsSiteActivity.SearchHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public void onItem(Object data) {
        if (!holder.cancelled) {
            OpdsSiteActivity.bindSearchResult(activity, holder, data);
        }
    }

    @Override
    public void onFinished(boolean loaded) {
        if (!holder.cancelled) {
            holder.moreLayout.setVisibility(View.GONE);
            holder.total = holder.adapter.getCount();
            holder.loading = false;
        }
    }
}
