/*
 * When run, it hides the download button and turns the downloaded button into a visible
 * book_downloading label, which StateListener later overwrites with the same text plus a
 * percentage.
 */
package common.store.opds.detail;

import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * The detail page's book started downloading: "downloading" replaces the download button.
 */
public class ShowDownloadingRunnable implements Runnable {
    public BookDetailFragment fragment;

    public ShowDownloadingRunnable(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Nothing changes when checkGone is true for the fragment.
        if (BookDetailFragment.checkGone(fragment)) {
            return;
        }
        BookDetailFragment.getDownloadButton(fragment).setVisibility(View.INVISIBLE);
        BookDetailFragment.getDownloadedButton(fragment).setText(R.string.book_downloading);
        BookDetailFragment.getDownloadedButton(fragment).setVisibility(View.VISIBLE);
    }
}
