package base.module.scholarship.ui;

import app.reader.scholarship.ui.SwipeGestureListener;

import android.app.Activity;
import android.content.Context;

/** Swipe back on a journal category's journal list, the same fling as the delivery screen's. */
public class JourGestureListener extends SwipeGestureListener {

    public JourGestureListener(Context context, Activity activity) {
        // Adds nothing. The fling rules and onBackPressed come from SwipeGestureListener.
        super(context, activity);
    }
}
