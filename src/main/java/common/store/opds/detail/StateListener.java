/*
 * Polled by StateTask, this listener reads the book's percentage from DownloadManager.percents
 * each round, records it on the fragment and writes it onto the downloaded button.
 */
package common.store.opds.detail;

import common.reader.download.manager.DownloadManager;
import common.store.task.StateTask;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * Shows how far the detail page's book has downloaded, in percent, on its "downloading" button.
 */
public class StateListener implements StateTask.Listener {
    public BookDetailFragment fragment;

    public StateListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean update() {
        if (BookDetailFragment.checkGone(fragment)) {
            return true;
        }
        // The key is the ssid as a string: for ssid 42 and an entry of 37, the button reads the
        // downloading text plus " 37%"; with no entry the button keeps its text.
        Integer percent = DownloadManager.percents.get(String.valueOf(BookDetailFragment.getBookSsid(fragment)));
        if (percent != null) {
            BookDetailFragment.setDownloadPercent(fragment, percent);
            BookDetailFragment.getDownloadedButton(fragment).setText(
                    fragment.getString(R.string.book_downloading) + " " + percent + "%");
        }
        // Never ends the task after an update, so polling stops only through another listener,
        // checkGone above, or cancel.
        return false;
    }
}
