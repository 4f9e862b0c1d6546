package common.store.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The app's picture cache on disk: covers are kept as files, and read back here scaled down by
 * powers of two to no less than the size asked for.
 */
public class FileCache {
    public static final FileCache instance = new FileCache();

    public static FileCache getInstance() {
        return instance;
    }

    /** Null when no picture is stored at the path. */
    public Bitmap loadBitmap(String path, ImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (2 * options.inSampleSize) >= size.width
                && options.outHeight / (2 * options.inSampleSize) >= size.height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
