/*
 * Runs book and cover downloads on a shared two-thread pool and reports book progress to listeners
 * by ssid. start registers the caller's listener, claims the ssid in percents, saves the book on
 * the shelf as not completed and queues fetch. fetch streams the file into a ".part" file, renames
 * it into place, marks the shelf entry completed and posts events through fire to the UI thread.
 * The listener map and percents are static, shared by every instance, while registered holds what
 * this instance added so release can take it out again.
 */
package common.reader.download.manager;

import a.c.k.Codec;
import a.d.a.a.LoginInfoDao;
import a.d.a.c.OpdsLoader;
import common.reader.dao.ShelfDao;
import common.reader.download.DownloadCallbackBase;
import lib.app.util.UrlUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elnoren.document.Book;
import com.gartetor.bookstore.document.OpdsLoginInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads books onto the shelf: the book is added to the shelf (not completed), its file is
 * fetched over HTTP (with HTTP Basic when a login is given) into book.pdzUrl, then marked
 * completed. Listeners registered under the ssid hear it on the UI thread; one download runs per
 * ssid, a second request only adds its listener. Each front end binds DownloadService while in
 * use (init/release) and drops the listeners it registered on release.
 */
public class DownloadManager implements ServiceConnection {
    /**
     * With two threads, at most two downloads or cover fetches run at once; the rest wait in the
     * queue.
     */
    static final ExecutorService pool = Executors.newFixedThreadPool(2);
    static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Guarded by synchronizing on the map itself, because register runs on the caller's thread and
     * fire's runnable on the UI thread.
     */
    static final Map<String, List<DownloadCallbackBase>> listeners = new HashMap<String, List<DownloadCallbackBase>>();
    /** Percent done of each download running. */
    public static final Map<String, Integer> percents = new ConcurrentHashMap<String, Integer>();

    public Context context;
    public IBinder service;
    public final List<Object[]> registered = new ArrayList<Object[]>();

    /**
     * download reads context when a server is given, and release unbinds through it, so this must
     * come first.
     */
    public void init(Context context) {
        this.context = context;
        context.bindService(new Intent(context, DownloadService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    /** Downloads with the login saved for the site at cloudServer, if any (appKey plays no part). */
    public void download(Book book, ShelfDao shelfDao, DownloadCallbackBase callback, String appKey,
            String cloudUser, String cloudServer) {
        // The saved login is looked up under the encoded server address; with no server or no
        // saved login the password is null.
        OpdsLoginInfo login = cloudServer == null ? null
                : new LoginInfoDao(context).getLoginInfo(Codec.encode(cloudServer));
        start(book, shelfDao, callback, cloudUser, login == null ? null : login.getPassword());
    }

    public final void start(final Book book, final ShelfDao shelfDao, DownloadCallbackBase callback,
            final String user, final String password) {
        register(book.ssid, callback);
        // putIfAbsent checks and claims the ssid in one step: a second start for a running ssid
        // only adds its listener, since the entry stays until fetch ends.
        if (percents.putIfAbsent(book.ssid, 0) != null) {
            return;
        }
        // The book goes on the shelf before the fetch starts, marked not completed; insert
        // replaces an earlier entry under the ssid.
        book.completed = 0;
        shelfDao.insert(book);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                fetch(book, shelfDao, user, password);
            }
        });
    }

    final void fetch(Book book, ShelfDao shelfDao, String user, String password) {
        String id = book.ssid;
        fire(id, 0, 0, 0, 0, null);
        File file = new File(book.pdzUrl);
        // Writing to a .part file keeps a partial download from appearing under the final name.
        File part = new File(book.pdzUrl + ".part");
        file.getParentFile().mkdirs();
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = OpdsLoader.open(book.bookProtocol, user, password);
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The percent comes from the server's length: for example, 500 of 2000 bytes
                    // gives 25. With no length (total -1) it stays 0, equal to the stored value,
                    // so no progress event fires.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != percents.get(id)) {
                        percents.put(id, percent);
                        // Progress fires only when the whole percent changes. Speed is bytes per
                        // second since start, and the max with 1 keeps a read in the first
                        // millisecond from dividing by zero.
                        fire(id, 1, total, done, done * 1000 / Math.max(1, System.currentTimeMillis() - start), null);
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("can't write " + file);
            }
            shelfDao.updateCompletedFlag(id);
            percents.remove(id);
            // The file-written event comes first and completion last, because completion also
            // drops the ssid's listeners.
            fire(id, 2, total, done, 0, null);
            fire(id, 3, total, done, 0, null);
        } catch (IOException e) {
            // On failure the partial file is deleted and the ssid is freed, so a later start can
            // try again.
            part.delete();
            percents.remove(id);
            fire(id, 4, 0, 0, 0, e);
        }
    }

    /** event: 0 start, 1 progress, 2 file written, 3 completed, 4 error; the last two end it. */
    final void fire(final String id, final int event, final long total, final long done, final long speed,
            final Throwable error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadCallbackBase> list;
                synchronized (listeners) {
                    // The list is copied under the lock so listeners can unregister, or new ones
                    // register, while it is walked.
                    list = listeners.containsKey(id) ? new ArrayList<DownloadCallbackBase>(listeners.get(id))
                            : new ArrayList<DownloadCallbackBase>();
                    // Completion and error end a download, so its listeners are dropped here.
                    if (event >= 3) {
                        listeners.remove(id);
                    }
                }
                for (DownloadCallbackBase l : list) {
                    if (event == 0) {
                        l.onStart(id);
                    } else if (event == 1) {
                        l.onProgress(id, total, done, speed);
                    } else if (event == 2) {
                        l.onDownloaded(id);
                    } else if (event == 3) {
                        l.onCompleted(id);
                    } else {
                        l.onError(id, error);
                    }
                }
            }
        });
    }

    final void register(String id, DownloadCallbackBase callback) {
        synchronized (listeners) {
            if (!listeners.containsKey(id)) {
                listeners.put(id, new ArrayList<DownloadCallbackBase>());
            }
            listeners.get(id).add(callback);
        }
        // Kept per instance so release removes only the listeners this front end added.
        registered.add(new Object[] {id, callback});
    }

    public void unregister(String id, DownloadCallbackBase callback) {
        synchronized (listeners) {
            if (listeners.containsKey(id)) {
                listeners.get(id).remove(callback);
            }
        }
    }

    /** Fetches a cover into destPath in the background, unless it is there. */
    public void downloadCover(Context context, String ssid, final String url, final String destPath) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                File dest = new File(destPath);
                dest.getParentFile().mkdirs();
                try {
                    // An existing file counts as done; a failed fetch deletes what was written so
                    // the next call tries again.
                    if (!dest.exists()) {
                        UrlUtils.downloadTo(url, dest);
                    }
                } catch (IOException e) {
                    dest.delete();
                }
            }
        });
    }

    public void release() {
        // This removes the listeners of running downloads, but the downloads themselves go on.
        for (Object[] r : registered) {
            unregister((String) r[0], (DownloadCallbackBase) r[1]);
        }
        registered.clear();
        context.unbindService(this);
    }
}
