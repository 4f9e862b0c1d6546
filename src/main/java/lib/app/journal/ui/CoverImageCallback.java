package lib.app.journal.ui;

import common.store.image.cache.FileCache;

import android.graphics.Bitmap;

import com.gartetor.scholarship.ui.JourOneCategoryInfoActivity;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A journal's downloaded cover: shown on its screen and saved under the journal's cover path,
 * where the screen looks first the next time.
 */
public class CoverImageCallback implements FileCache.Listener {
    public JourOneCategoryInfoActivity activity;
    public String coverPath;

    public CoverImageCallback(JourOneCategoryInfoActivity activity, String coverPath) {
        this.activity = activity;
        this.coverPath = coverPath;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // After a failed download, the view and the saved cover stay as they were.
        if (bitmap == null) {
            return;
        }
        activity.coverView.setImageBitmap(bitmap);
        // Overwrites the file each time; PNG is lossless and ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream(coverPath)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed save only loses the file; the cover is already showing.
            e.printStackTrace();
        }
    }
}
