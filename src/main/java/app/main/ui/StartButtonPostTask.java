package app.main.ui;

import android.widget.Button;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.HeartBeatShapeView;

/**
 * Runs after layout (and RootViewPostTask): centres the start button on the heartbeat circle, so
 * the pulse rings the button.
 */
public class StartButtonPostTask implements Runnable {
	public SpeechActivity activity;
	public Button button;

	public StartButtonPostTask(SpeechActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public void run() {
		HeartBeatShapeView heart = SpeechActivity.getHeartBeatView(activity);
		// Integer halves: a 1080-wide screen and a 200-wide button give 540 - 100 = 440.
		button.setX(heart.screenWidth / 2 - button.getWidth() / 2);
		// The same height as the end button.
		button.setY(heart.screenHeight - heart.bottomOffset - button.getHeight() / 2);
	}
}
