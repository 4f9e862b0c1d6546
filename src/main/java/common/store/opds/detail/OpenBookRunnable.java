package common.store.opds.detail;

import android.app.ProgressDialog;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * The reader has had time to open: the "opening the book" dialog goes away.
 */
public class OpenBookRunnable implements Runnable {
    public BookDetailFragment fragment;

    public OpenBookRunnable(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ProgressDialog dialog = BookDetailFragment.getWaitDialog(fragment);
        // Dismissed only while showing, so a late run after the user has closed it does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
