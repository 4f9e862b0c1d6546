package app.main.push.listener;

import android.content.Intent;
import android.widget.Toast;

import app.main.message.MessageBodyLoader;
import app.main.message.PushMessage;
import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.messagecenter.MessageBodyActivity;

/**
 * Ends the loading dialog: once the body is stored it opens the message, otherwise it shows why
 * it could not be loaded; the dialog closes either way.
 */
public class LoadingDialogListener implements MessageBodyLoader.Listener {
	public final LoadingMessageBodyDlg dialog;

	public LoadingDialogListener(LoadingMessageBodyDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onLoaded(PushMessage message) {
		// The dialog is an activity, so it starts the message screen itself.
		dialog.startActivity(new Intent(dialog, MessageBodyActivity.class).putExtra("msg", message));
		// Finished right after, so going back from the message skips the dialog.
		dialog.finish();
	}

	@Override
	public void onFailed(String error) {
		Toast.makeText(dialog, error, Toast.LENGTH_SHORT).show();
		dialog.finish();
	}
}
