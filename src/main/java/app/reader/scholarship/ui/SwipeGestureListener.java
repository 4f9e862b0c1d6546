package app.reader.scholarship.ui;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe back on the book delivery screen (and, through their subclasses, the review and
 * holdings screens): a fling to the right, mostly sideways, leaves the screen as the back key
 * does, so the screen's own onBackPressed (the delivery's result) runs.
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public Context context;
    public Activity activity;

    public SwipeGestureListener(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 can be null when the down event was not seen. With no start point there is no
        // distance to measure.
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        // The thresholds are raw pixels and pixels per second, not dp. The fling must go at least
        // 50 px right, move more sideways than vertically, and be faster than 50 px/s across.
        if (dx > 50 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(velocityX) > 50) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
