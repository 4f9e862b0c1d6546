package app.widget.support;

import com.gartetor.widget.HeartBeatShapeView;

/**
 * The heartbeat: a ring grows from the circle's edge by 60 px while it fades out, then starts
 * again, one step every 40 ms until the view is stopped.
 */
public class BeatThread extends Thread {
    public HeartBeatShapeView view;

    public BeatThread(HeartBeatShapeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Message 0 is sent first, so the minimum radius is measured before the first step.
        HeartBeatShapeView.getHandler(view).sendEmptyMessage(0);
        while (!HeartBeatShapeView.isStopRequested(view)) {
            float min = HeartBeatShapeView.getMinRadius(view);
            // 3 px per 40 ms step, so a ring takes 20 steps (800 ms) to grow 60 px.
            float radius = HeartBeatShapeView.getRadius(view) + 3;
            // Also starts over when the circle's size has just been measured larger.
            if (radius > min + 60 || radius < min) {
                radius = min;
            }
            HeartBeatShapeView.setRadius(view, radius);
            // Alpha falls linearly with distance: 30 px out gives 255 * 0.5 = 127.
            HeartBeatShapeView.setStrokeAlpha(view, (int) (255 * (1 - (radius - min) / 60)));
            HeartBeatShapeView.getHandler(view).sendEmptyMessage(1);
            try {
                sleep(40);
            } catch (InterruptedException e) {
                // An interrupt ends the animation at once.
                return;
            }
        }
    }
}
