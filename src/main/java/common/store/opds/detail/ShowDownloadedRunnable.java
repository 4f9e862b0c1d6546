/*
 * When run, it sets three of the page's buttons through the fragment's static getters so only the
 * read button shows; the other two become INVISIBLE and still keep their layout space.
 */
package common.store.opds.detail;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * The detail page's book is downloaded: the read button replaces "downloaded".
 */
public class ShowDownloadedRunnable implements Runnable {
    public BookDetailFragment fragment;

    public ShowDownloadedRunnable(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Does nothing when checkGone is true for the fragment.
        if (BookDetailFragment.checkGone(fragment)) {
            return;
        }
        BookDetailFragment.getDownloadButton(fragment).setVisibility(View.INVISIBLE);
        BookDetailFragment.getDownloadedButton(fragment).setVisibility(View.INVISIBLE);
        BookDetailFragment.getReadButton(fragment).setVisibility(View.VISIBLE);
    }
}
