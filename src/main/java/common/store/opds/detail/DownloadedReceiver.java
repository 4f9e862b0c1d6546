/*
 * Keeps the detail fragment it was built for; each broadcast it receives makes that fragment
 * refresh its buttons.
 */
package common.store.opds.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * A book downloaded: the detail page shows its book's shelf state again.
 */
public class DownloadedReceiver extends BroadcastReceiver {
    public BookDetailFragment fragment;

    public DownloadedReceiver(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipped when checkGone is true for the fragment.
        if (!BookDetailFragment.checkGone(fragment)) {
            fragment.refreshButtons();
        }
    }
}
