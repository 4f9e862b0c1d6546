package a.d.a.d;

import common.store.image.cache.FileCache;

import android.graphics.Bitmap;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * A cover of a page's entry is in the cover cache (at coverPath): the page's rows are redrawn,
 * reading it from there.
 */
public class CoverLoadListener implements FileCache.Listener {
    public OpdsSiteActivity activity;
    public String coverPath;
    public OpdsSiteActivity.SearchHolder holder;

    public CoverLoadListener(OpdsSiteActivity activity, String coverPath, OpdsSiteActivity.SearchHolder holder) {
        this.activity = activity;
        this.coverPath = coverPath;
        this.holder = holder;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // No bitmap, or a page already left, draws nothing. The rows read the cover from the cache
        // again.
        if (bitmap != null && !holder.cancelled) {
            holder.adapter.notifyDataSetChanged();
        }
    }
}
