package app.main.search.ui;

import common.store.image.cache.FileCache;

import android.graphics.Bitmap;

import com.gartetor.scholarship.ui.SearchVideoActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A video cover the video list asked for: once downloaded it is kept under the video's cover
 * file, where the rows look for it, and the list is redrawn.
 */
public class CoverDownloadCallback implements FileCache.Listener {
    public SearchVideoActivity activity;
    public String coverPath;

    public CoverDownloadCallback(SearchVideoActivity activity, String coverPath) {
        this.activity = activity;
        this.coverPath = coverPath;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // A failed download or no cover path writes nothing and leaves the list as it is.
        if (bitmap == null || coverPath == null) {
            return;
        }
        // The stream is closed whether the write succeeds or not.
        try (OutputStream out = new FileOutputStream(coverPath)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write leaves the list unredrawn, since the rows would find no cover.
            return;
        }
        activity.adapter.notifyDataSetChanged();
    }
}
