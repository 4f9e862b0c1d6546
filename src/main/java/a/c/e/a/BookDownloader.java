package a.c.e.a;

import a.c.e.DownloadListener;
import common.reader.dao.ShelfDao;
import common.reader.download.manager.DownloadManager;

import android.content.Context;

import com.elnoren.document.Book;

/**
 * The OPDS site screen's front end of DownloadManager: downloads a book onto the shelf with the
 * site's login. bookUrl, the reader's own server for a book, plays no part in the download.
 */
public class BookDownloader extends DownloadManager {

    /**
     * Only forwards to init; unbind forwards to release.
     */
    public void bind(Context context) {
        init(context);
    }

    public void unbind() {
        release();
    }

    public void startDownload(Book book, ShelfDao shelfDao, DownloadListener listener, String bookUrl,
            String user, String password) {
        // bookUrl is not passed on, while user and password go with the download.
        start(book, shelfDao, listener, user, password);
    }

    public void removeListener(String id, DownloadListener listener) {
        unregister(id, listener);
    }
}
