package lib.app.journal.ui;

import app.reader.scholarship.ui.SwipeGestureListener;

import android.app.Activity;
import android.content.Context;

/** Swipe back on a journal's cover and articles, the same fling as the delivery screen's. */
public class CoverGestureListener extends SwipeGestureListener {

    public CoverGestureListener(Context context, Activity activity) {
        // Both arguments go straight to SwipeGestureListener, which does all the work.
        super(context, activity);
    }
}
