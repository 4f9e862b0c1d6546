/*
 * FileCache.loadImage posts its result to this listener, on the UI thread unless another handler
 * is given, and the listener puts the bitmap on the detail page's cover view with the default
 * cover background, stretched with FIT_XY.
 */
package common.store.opds.detail;

import common.store.image.cache.FileCache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * The detail page's cover, fetched into the cover cache (cacheFile): shown on the page.
 */
public class CoverLoadCallback implements FileCache.Listener {
    public BookDetailFragment fragment;
    public String cacheFile;

    public CoverLoadCallback(BookDetailFragment fragment, String cacheFile) {
        this.fragment = fragment;
        this.cacheFile = cacheFile;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // A null bitmap means the download or decode failed, so the default cover stays; nothing
        // is touched when checkGone is true for the fragment.
        if (bitmap == null || BookDetailFragment.checkGone(fragment)) {
            return;
        }
        ImageView cover = BookDetailFragment.getCoverView(fragment);
        cover.setImageBitmap(bitmap);
        cover.setBackgroundResource(R.drawable.default_cover_bg);
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
