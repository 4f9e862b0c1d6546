/*
 * Serves a 40x60 PNG from a local HttpServer and downloads it through FileCache. It checks that
 * the callback gets the bitmap and that the file at DownloadPaths.getLocalPath(url) exists. With
 * the memory cache cleared, that file must read back by path, by file Uri and at a smaller
 * requested size. A URL the server answers with 404 must give a null bitmap and leave no file
 * behind.
 */
package common.store.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import lib.app.download.DownloadPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A cover is downloaded once to the file DownloadPaths names and read back from that file; an
 * absent or failed one is a miss and leaves no file that looks cached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileCacheTest {

    @Test
    public void downloadedCoverIsReadBackFromDiskAndAbsentOneMisses() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // With GraphicsMode NATIVE the bitmap is really encoded here and decoded later, so the
        // width 40 and height 60 checked below come from the PNG bytes themselves.
        Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port; base reads back the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths under /cover.png have a handler, so the server answers /missing.png with 404.
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            FileCache cache = FileCache.getInstance();
            String url = base + "/cover.png";
            String missing = base + "/missing.png";
            // The cover is not yet downloaded, so its local path is a miss.
            assertNull(cache.getBitmap(DownloadPaths.getLocalPath(url)));

            List<Bitmap> got = fetch(cache, url);
            assertEquals(40, got.get(0).getWidth());
            File file = new File(DownloadPaths.getLocalPath(url));
            assertTrue(file.isFile());
            // Clears the in-memory copies so the next reads must decode the file on disk.
            cache.memory.evictAll();
            assertEquals(60, cache.getBitmap(file.getPath()).getHeight());
            assertEquals(60, cache.get(Uri.fromFile(file).toString()).getHeight());
            cache.memory.evictAll();
            // Asking for 20x30 from the 40x60 image gives a bitmap 20 wide.
            assertEquals(20, cache.getBitmap(file.getPath(), new ImageSize(20, 30)).getWidth());
            // The reduced bitmap is what memory now holds under the plain path, so a memory lookup
            // returns width 20, not 40.
            assertEquals(20, cache.getBitmapFromMemory(file.getPath()).getWidth());

            // The 404 must reach the callback as a null bitmap rather than no callback.
            assertNull(fetch(cache, missing).get(0));
            assertFalse(new File(DownloadPaths.getLocalPath(missing)).exists());
            assertNull(cache.getCachedFile(Uri.fromFile(new File(DownloadPaths.getLocalPath(missing))).toString()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls for up to about 5 s (500 x 10 ms), idling the main looper each time so a callback
     * posted there runs; exactly one callback must arrive.
     */
    private static List<Bitmap> fetch(FileCache cache, String url) throws InterruptedException {
        List<Bitmap> got = new ArrayList<Bitmap>();
        cache.download(url, (u, bitmap) -> got.add(bitmap));
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got;
    }
}
