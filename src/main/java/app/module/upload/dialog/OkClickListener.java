package app.module.upload.dialog;

import android.view.View;

import com.gartetor.upload.book.AlertDialogActivity;

/**
 * The dialog's OK button: answers 1 to the waiting callback and closes the dialog.
 */
public class OkClickListener implements View.OnClickListener {
	public final AlertDialogActivity activity;

	public OkClickListener(AlertDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The id the dialog was started with picks which waiting callback gets the 1.
		AlertDialogActivity.finishWithResult(activity, activity.getIntent().getStringExtra("id"), 1);
	}
}
