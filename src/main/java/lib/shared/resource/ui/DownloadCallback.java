package lib.shared.resource.ui;

import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;

import android.graphics.Bitmap;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A cover the resource channel asked for: once downloaded it is kept where the rows look for it
 * (a book's, journal's or newspaper's under its id, a video's under its file name, as the video
 * rows read it) and the list is redrawn.
 */
public class DownloadCallback implements FileCache.Listener {
    public ResourceChannelActivity activity;
    public String key;
    public int channel;

    public DownloadCallback(ResourceChannelActivity activity, String key, int channel) {
        this.activity = activity;
        this.key = key;
        this.channel = channel;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // A failed download does nothing: no file is written and the list is not redrawn.
        if (bitmap == null) {
            return;
        }
        // Videos go under the cover path and the others under the local path. These are the paths
        // the rows read.
        String path = channel == ResourceChannelActivity.videoChannel ? DownloadPaths.getCoverPath(key)
                : DownloadPaths.getLocalPath(key);
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write skips the redraw, so the rows keep their old cover.
            return;
        }
        ResourceChannelActivity.refreshListAdapter(activity);
    }
}
