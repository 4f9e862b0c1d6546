package app.reader.scholarship.ui;

import android.content.DialogInterface;

import com.gartetor.scholarship.ui.BookDocumentTransfer;

/**
 * When the delivery's progress dialog closes, fetches a new verify code: the server takes each
 * code only once, so the next delivery needs a fresh one.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    public BookDocumentTransfer activity;

    public DismissListener(BookDocumentTransfer activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss, whether the delivery was sent or refused.
        activity.presenter.start();
    }
}
