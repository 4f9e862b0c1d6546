package lib.common.scholar.ui;

import common.store.image.cache.FileCache;

import android.graphics.Bitmap;

import com.gartetor.scholarship.ui.SearchResultsActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A book cover a result list asked for: once it is downloaded it is kept under the book's own
 * cache file, where the result rows look for it, and the list is redrawn.
 */
public class ResultDownloadCallback implements FileCache.Listener {
    public SearchResultsActivity activity;
    public String filePath;

    public ResultDownloadCallback(SearchResultsActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // Nothing is written and nothing is redrawn when the download failed or no cache path was
        // given.
        if (bitmap == null || filePath == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(filePath)) {
            // PNG is lossless, so the quality of 100 has no effect. The file must be written
            // before the redraw, because the rows read their covers from it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write skips the redraw, and the row keeps showing no cover.
            return;
        }
        activity.resultAdapter.notifyDataSetChanged();
    }
}
