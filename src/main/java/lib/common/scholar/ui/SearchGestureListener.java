package lib.common.scholar.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gartetor.scholarship.ui.SearchResultsActivity;

/**
 * Closes a result list on a swipe to the right: more than 50 px, mostly horizontal, faster than
 * 50 px/s (the rule the video list applies too).
 */
public class SearchGestureListener extends GestureDetector.SimpleOnGestureListener {
    public SearchResultsActivity activity;

    /**
     * The first argument is not kept; only activity is used.
     */
    public SearchGestureListener(SearchResultsActivity context, SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        // Rightward only: dx must be over 50 px and larger than the vertical travel, while the
        // speed may be in either x direction. For example, dx 80, dy 30 and vx 200 closes the
        // list.
        if (dx > 50 && dx > Math.abs(e2.getY() - e1.getY()) && Math.abs(velocityX) > 50) {
            activity.finish();
            return true;
        }
        // Returning false leaves unmatched flings to other handling.
        return false;
    }
}
