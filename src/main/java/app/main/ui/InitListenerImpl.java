package app.main.ui;

import android.widget.Toast;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.xjwwezzqtsg.R;
import com.iflytek.cloud.InitListener;

/**
 * Told when the speech screen's recogniser has started; a code other than 0 (the SDK's success)
 * means voice input won't work, and the user is told so.
 */
public class InitListenerImpl implements InitListener {
	public SpeechActivity activity;

	public InitListenerImpl(SpeechActivity activity) {
		this.activity = activity;
	}

	public void onInit(int code) {
		// Any nonzero code is a failure; the toast shows the code itself.
		if (code != 0) {
			Toast.makeText(activity, activity.getString(R.string.speech_init_failed, code),
					Toast.LENGTH_SHORT).show();
		}
	}
}
