package common.app.scholarship.ui;

import app.reader.scholarship.ui.SwipeGestureListener;

import android.app.Activity;
import android.content.Context;

/** Swipe back on the book holdings screen, the same fling as the delivery screen's. */
public class CollectionGestureListener extends SwipeGestureListener {

    public CollectionGestureListener(Context context, Activity activity) {
        // Context and activity are passed on as given.
        super(context, activity);
    }
}
