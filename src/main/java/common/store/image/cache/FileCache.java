package common.store.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import lib.app.download.DownloadPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's image cache. Covers are downloaded once, in the background, to the file
 * DownloadPaths.getLocalPath(url) names, and decoded bitmaps are kept in memory by file path.
 * Reads take a file path or a "file://" URI and give null when nothing is there.
 */
public class FileCache {

    /** Gets the bitmap of a download on the UI thread, or null when it failed. */
    public interface Listener {
        void onLoaded(String url, Bitmap bitmap);
    }

    private static FileCache instance;

    /**
     * The budget is an eighth of the heap in bytes, and sizeOf counts bytes, so a 256 MB heap
     * holds 32 MB of bitmaps. The least recently used go first.
     */
    public final LruCache<String, Bitmap> memory =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * At most three downloads or decodes run at once; the rest wait in the queue.
     */
    public final ExecutorService pool = Executors.newFixedThreadPool(3);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two first callers cannot create two caches with separate memory and
     * threads.
     */
    public static synchronized FileCache getInstance() {
        if (instance == null) {
            instance = new FileCache();
        }
        return instance;
    }

    public Bitmap getBitmap(String path) {
        return getBitmap(path, null);
    }

    public Bitmap loadBitmap(String path, ImageSize size) {
        return getBitmap(path, size);
    }

    /** The bitmap of a cached file, scaled down towards size when given. */
    public Bitmap getBitmap(String path, ImageSize size) {
        return decode(path, size, null);
    }

    public Bitmap getBitmapFromMemory(String path) {
        // Memory only: the disk is never read, so a file not yet decoded gives null.
        return path == null ? null : memory.get(toPath(path));
    }

    /** Non-null when the file is there and decodes. */
    public Bitmap get(String fileUri) {
        return getBitmap(fileUri);
    }

    public Bitmap getCachedFile(String fileUri) {
        return getBitmap(fileUri);
    }

    public void download(String url, Listener listener) {
        loadImage(url, null, null, listener, null);
    }

    public void load(String url, Listener listener) {
        loadImage(url, null, null, listener, null);
    }

    public void loadBitmap(String url, Listener listener) {
        loadImage(url, null, null, listener, null);
    }

    /**
     * Downloads url unless cached, decodes it at size with options (both may be null) and hands
     * it to listener on handler, the UI thread when null.
     */
    public void loadImage(final String url, final ImageSize size, final BitmapFactory.Options options,
            final Listener listener, Handler handler) {
        final Handler target = handler != null ? handler : mainHandler;
        pool.execute(() -> {
            String path = DownloadPaths.getLocalPath(url);
            Bitmap bitmap = null;
            try {
                File file = new File(path);
                // A leftover .part file is not at this path, so an unfinished download starts
                // over.
                if (!file.isFile()) {
                    save(url, file);
                }
                bitmap = decode(path, size, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            // The listener is called once per loadImage, on target, even when result is null.
            target.post(() -> listener.onLoaded(url, result));
        });
    }

    /** Writes to a temporary file first, so a broken download never looks cached. */
    static void save(String url, File file) throws Exception {
        // The temporary file sits next to the target, so the rename stays within one folder.
        File part = new File(file.getPath() + ".part");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Reached only after the stream closed without throwing, so only complete data gets the
        // final name.
        part.renameTo(file);
    }

    Bitmap decode(String path, ImageSize size, BitmapFactory.Options options) {
        if (path == null) {
            return null;
        }
        // Keys are plain paths, so a file URI and its path share one memory entry.
        path = toPath(path);
        Bitmap bitmap = memory.get(path);
        if (bitmap == null && new File(path).isFile()) {
            // The caller's options are changed in place: inJustDecodeBounds and inSampleSize are
            // set here.
            BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
            try {
                if (size != null) {
                    // The bounds pass fills outWidth and outHeight without decoding any pixels.
                    opts.inJustDecodeBounds = true;
                    read(path, opts);
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = 1;
                    // Doubles the sample while one more halving still covers size on both sides.
                    // For 2000x3000 and 300x400: 2 and 4 pass, but 8 gives 250 wide, so the sample
                    // is 4 and the decode is 500x750.
                    while (opts.outWidth / (opts.inSampleSize * 2) >= size.width
                            && opts.outHeight / (opts.inSampleSize * 2) >= size.height) {
                        opts.inSampleSize *= 2;
                    }
                }
                bitmap = read(path, opts);
            } catch (IOException e) {
                // An unreadable file gives null and leaves nothing in memory.
                return null;
            }
            if (bitmap != null) {
                // Cached by path alone, so later calls get this bitmap whatever size they ask for.
                memory.put(path, bitmap);
            }
        }
        return bitmap;
    }

    static Bitmap read(String path, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    static String toPath(String pathOrUri) {
        // Only a prefix test: anything not starting with "file:" is taken as a path already.
        return pathOrUri.startsWith("file:") ? Uri.parse(pathOrUri).getPath() : pathOrUri;
    }
}
