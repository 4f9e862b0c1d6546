package common.app.scholarship.helper;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gartetor.scholarship.ui.JournalDetailActivity.JournalDetailFragment;

/**
 * Swipe back on the journal detail screen: a fling to the right, mostly sideways, leaves it as
 * the back key does.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public JournalDetailFragment fragment;
    public Activity activity;

    public GestureListener(JournalDetailFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        if (dx > 50 && Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(velocityX) > 50) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
