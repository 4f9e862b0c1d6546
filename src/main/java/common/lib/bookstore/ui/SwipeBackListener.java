package common.lib.bookstore.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Swipe back: a fling to the right, mostly horizontal, presses back on the screen.
 */
public class SwipeBackListener extends GestureDetector.SimpleOnGestureListener {
    public Activity activity;

    public SwipeBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > Math.abs(velocityY)) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
