package app.main.ui;

import android.widget.Button;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.xjwwezzqtsg.R;

/**
 * Posted by SpeechActivity.startListening: unless the user has stopped meanwhile, starts the
 * recogniser with the screen's listener and the heartbeat, and the start button now stops.
 */
public class StartListeningTask implements Runnable {
	public SpeechActivity activity;

	public StartListeningTask(SpeechActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The user may have stopped between posting and running; then nothing starts and the
		// button keeps its text.
		if (SpeechActivity.isListening(activity)) {
			SpeechActivity.getRecognizer(activity).startListening(
					SpeechActivity.getRecognizerListener(activity));
			SpeechActivity.getHeartBeatView(activity).start();
			((Button) activity.findViewById(R.id.btnStartSpeech)).setText(R.string.speech_stop);
		}
	}
}
