package lib.app.journal.ui;

import android.view.MotionEvent;
import android.view.View;

import com.gartetor.scholarship.ui.JourYearActivity;

/**
 * Swipe back over the issue pages works on the first page only (elsewhere a swipe to the right
 * turns back a page): there the touches also go to the screen's gesture detector. The pager
 * always gets them too.
 */
public class PageTouchListener implements View.OnTouchListener {
    public JourYearActivity activity;

    public PageTouchListener(JourYearActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Worked out again on each touch, so the flag follows page turns.
        activity.touchEnabled = activity.catalogPager.getCurrentItem() == 0;
        if (activity.touchEnabled) {
            activity.gestureDetector.onTouchEvent(event);
        }
        // False, so the pager still handles every touch.
        return false;
    }
}
