package app.main.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.xjwwezzqtsg.R;

/**
 * The speech screen's handler: message 5 (sent by SpeechActivity.startListening) means there is
 * no network for the speech service, which the result view's hint then says.
 */
public class SpeechHandler extends Handler {
	public SpeechActivity activity;

	public SpeechHandler(SpeechActivity activity) {
		// Bound to the main looper, so the hint is set on the UI thread whichever thread sends
		// message 5.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			SpeechActivity.getResultView(activity).setHint(R.string.speech_no_network);
		}
	}
}
