package app.common.scholarship.ui;

import app.reader.scholarship.ui.SwipeGestureListener;

import android.app.Activity;
import android.content.Context;

/** Swipe back on a newspaper's latest issue, the same fling as the delivery screen's. */
public class GestureListener extends SwipeGestureListener {

    public GestureListener(Context context, Activity activity) {
        // Both are passed on unchanged; the fling is SwipeGestureListener's.
        super(context, activity);
    }
}
