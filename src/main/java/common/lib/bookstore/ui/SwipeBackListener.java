package common.lib.bookstore.ui;

import app.reader.scholarship.ui.SwipeGestureListener;

import android.app.Activity;

/**
 * Swipe back on the book store's screens: a fling to the right, mostly horizontal, presses back
 * on the screen.
 */
public class SwipeBackListener extends SwipeGestureListener {

    /**
     * The activity supplies both arguments, so the swipe acts on the screen that hosts it.
     */
    public SwipeBackListener(Activity activity) {
        super(activity, activity);
    }
}
