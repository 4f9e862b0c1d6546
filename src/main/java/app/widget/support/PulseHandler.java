package app.widget.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gartetor.widget.HeartBeatShapeView;

/**
 * Runs the heartbeat view's work on the UI thread for its threads: 0 measures the screen, 1
 * redraws, 2 (from startWithCallback) ends the animation and tells the callback.
 */
public class PulseHandler extends Handler {
    public HeartBeatShapeView view;

    public PulseHandler(HeartBeatShapeView view) {
        // Bound to the main looper, so it can be built on any thread and its work still runs on
        // the UI thread.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            HeartBeatShapeView.refreshMetrics(view);
        } else if (msg.what == 2) {
            HeartBeatShapeView.setRingVisible(view, false);
            HeartBeatShapeView.setPulseScale(view, 0);
            // The callback is called only when hasCallback is set.
            if (view.hasCallback) {
                HeartBeatShapeView.getCallback(view).onAnimationEnd();
            }
        }
        // Every message, 1 included, ends in a redraw.
        view.invalidate();
    }
}
