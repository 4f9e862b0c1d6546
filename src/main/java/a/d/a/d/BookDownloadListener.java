package a.d.a.d;

import a.c.k.Codec;
import a.d.a.c.DownloadTask;
import a.d.a.e.OpdsBook;
import lib.app.util.ToastUtil;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * A book of a page prepared for download: it goes onto the shelf under its title, author and
 * cover (whose cached copy will be put in the book's folder), and the download starts.
 */
public class BookDownloadListener implements DownloadTask.Listener {
    public OpdsSiteActivity activity;
    public OpdsBook book;
    public String key;

    public BookDownloadListener(OpdsSiteActivity activity, OpdsBook book, String key) {
        this.activity = activity;
        this.book = book;
        this.key = key;
    }

    @Override
    public void onResolved(Book shelfBook, String path) {
        // Removed first, so the same book can be tried again whatever happens next.
        OpdsSiteActivity.removeDownloadTask(activity, key);
        shelfBook.title = book.getTitle();
        shelfBook.author = book.getAuthor();
        // The cover's hash is what SearchResultAdapter looks up in the cover cache.
        shelfBook.cover = OpdsSiteActivity.getCoverUrl(activity, book);
        OpdsSiteActivity.setCoverHash(activity, Codec.hash(shelfBook.cover));
        // The dialog is shown only when the download was started.
        if (OpdsSiteActivity.startBookDownload(activity, shelfBook, path)) {
            OpdsSiteActivity.showAddedDialog(activity, R.string.already_add_to_bookshelf);
        }
        // Redraws the list so the row shows its new shelf state.
        activity.searchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String message) {
        // Removed on failure as well, so a later tap can start a new task.
        OpdsSiteActivity.removeDownloadTask(activity, key);
        ToastUtil.show(activity, message);
    }
}
