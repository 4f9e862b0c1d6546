/*
 * Polled by StateTask every half second on the UI thread, this listener fetches a fresh copy of
 * the book by its ssid from the fragment and swaps the downloaded button for the read button once
 * that copy is completed.
 */
package common.store.opds.detail;

import common.store.task.StateTask;

import android.view.View;

import com.elnoren.document.Book;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * Switches the detail page to "read" once its book is completed on the shelf.
 */
public class BookStateListener implements StateTask.Listener {
    public BookDetailFragment fragment;
    public Book book;

    public BookStateListener(BookDetailFragment fragment, Book book) {
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public boolean update() {
        if (BookDetailFragment.checkGone(fragment)) {
            return true;
        }
        Book now = fragment.findBookBySsid(book.ssid);
        // A missing book, or a completed value other than 1, keeps the task polling, because false
        // does not end it.
        if (now == null || now.completed != 1) {
            return false;
        }
        BookDetailFragment.getDownloadedButton(fragment).setVisibility(View.INVISIBLE);
        BookDetailFragment.getReadButton(fragment).setVisibility(View.VISIBLE);
        return true;
    }
}
