package app.main.ui;

import android.widget.Button;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.HeartBeatShapeView;

/**
 * Runs after layout (and RootViewPostTask): puts the end button level with the heartbeat circle,
 * keeping its place at the side from the layout.
 */
public class EndButtonPostTask implements Runnable {
	public SpeechActivity activity;
	public Button button;

	public EndButtonPostTask(SpeechActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public void run() {
		HeartBeatShapeView heart = SpeechActivity.getHeartBeatView(activity);
		// Centres the button on the circle's height, e.g. 1920 - 300 - 120 / 2 = 1560; getHeight
		// is 0 before layout.
		button.setY(heart.screenHeight - heart.bottomOffset - button.getHeight() / 2);
	}
}
