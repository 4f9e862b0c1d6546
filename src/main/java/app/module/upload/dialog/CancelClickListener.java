package app.module.upload.dialog;

import android.view.View;

import com.gartetor.upload.book.AlertDialogActivity;

/**
 * The dialog's Cancel button: answers 0 to the waiting callback and closes the dialog.
 */
public class CancelClickListener implements View.OnClickListener {
	public final AlertDialogActivity activity;

	public CancelClickListener(AlertDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The id the dialog was started with picks which waiting callback gets the 0.
		AlertDialogActivity.finishWithResult(activity, activity.getIntent().getStringExtra("id"), 0);
	}
}
