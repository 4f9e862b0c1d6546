package app.widget.support;

import com.gartetor.widget.HeartBeatShapeView;

/**
 * The voice pulse: the circle swells (pulse scale 0 up to 5) over the pulse duration and shrinks
 * back over the same time, again and again until the view is stopped. startPulse changes the
 * duration of the next swell.
 */
public class PulseThread extends Thread {
    public HeartBeatShapeView view;

    public PulseThread(HeartBeatShapeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        while (!HeartBeatShapeView.isStopRequested(view)) {
            // The +1 keeps steps at least 1, so durations under 40 ms cannot divide by zero. The
            // duration is read once per cycle.
            int steps = HeartBeatShapeView.getPulseDuration(view) / 40 + 1;
            for (int i = 0; i <= 2 * steps && !HeartBeatShapeView.isStopRequested(view); i++) {
                // Integer arithmetic. With 400 ms, steps is 11: i = 0, 11, 22 give 0, 5, 0, and i
                // = 5 gives 25 / 11 = 2.
                HeartBeatShapeView.setPulseScale(view, 5 * (steps - Math.abs(steps - i)) / steps);
                HeartBeatShapeView.getHandler(view).sendEmptyMessage(1);
                try {
                    sleep(40);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
