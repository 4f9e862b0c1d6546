package app.main.ui;

import android.widget.Button;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.HeartBeatShapeView;
import com.gartetor.xjwwezzqtsg.R;

/**
 * Called when the heartbeat's stop animation (from SpeechActivity.stopListening) has ended: unless
 * listening has started again, the start button offers to speak again.
 */
public class HeartBeatStopCallback implements HeartBeatShapeView.AnimationEndListener {
	public SpeechActivity activity;

	public HeartBeatStopCallback(SpeechActivity activity) {
		this.activity = activity;
	}

	public void onAnimationEnd() {
		// Listening may have restarted during the animation; then the button keeps the stop text
		// StartListeningTask gave it.
		if (!SpeechActivity.isListening(activity)) {
			((Button) activity.findViewById(R.id.btnStartSpeech)).setText(R.string.speech_start);
		}
	}
}
