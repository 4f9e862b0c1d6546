package app.main.ui;

import android.view.View;

import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.HeartBeatShapeView;

/**
 * Posted on the speech screen's root (the view passed), so it runs once the screen is laid out and
 * before the button tasks: measures where the heartbeat circle sits, which the buttons then follow,
 * and draws it.
 */
public class RootViewPostTask implements Runnable {
	public SpeechActivity activity;

	public RootViewPostTask(SpeechActivity activity, View rootView) {
		this.activity = activity;
	}

	public void run() {
		HeartBeatShapeView heart = SpeechActivity.getHeartBeatView(activity);
		// Metrics first: the redraw and both button tasks read screenWidth, screenHeight and
		// bottomOffset refreshed here.
		HeartBeatShapeView.refreshMetrics(heart);
		heart.invalidate();
	}
}
