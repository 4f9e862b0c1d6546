package common.store.opds.detail;

import a.d.a.c.DownloadTask;

import android.os.Handler;

import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * The detail page's book prepared for download: it goes onto the shelf under its title and
 * author (the page then knows it by the shelf's ssid), the download starts and the user is
 * offered the shelf. A failure is shown through the page's handler (message 3).
 */
public class DetailDownloadListener implements DownloadTask.Listener {
    public BookDetailFragment fragment;

    public DetailDownloadListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResolved(Book book, String path) {
        BookInfo info = BookDetailFragment.getBookInfo(fragment);
        // The shelf entry takes its title and author from the page rather than from the resolved
        // book.
        book.title = info.getTitle();
        book.author = info.getAuthor();
        // Set before the download starts, so the page's state listeners find the shelf entry by
        // this ssid.
        info.setSsid(book.ssid);
        // The dialog appears only when doDownloadBook reports true.
        if (BookDetailFragment.doDownloadBook(fragment, book, path)) {
            BookDetailFragment.doShowGotoShelfDialog(fragment, R.string.already_add_to_bookshelf);
        }
    }

    /**
     * Message 3 carries the failure text as its obj; the page's handler shows it.
     */
    @Override
    public void onFailed(String message) {
        ((Handler) BookDetailFragment.getMainHandler(fragment)).obtainMessage(3, message).sendToTarget();
    }
}
