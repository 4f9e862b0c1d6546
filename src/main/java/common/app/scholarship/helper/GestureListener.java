package common.app.scholarship.helper;

import app.reader.scholarship.ui.SwipeGestureListener;

import android.app.Activity;

import com.gartetor.scholarship.ui.JournalDetailActivity.JournalDetailFragment;

/**
 * Swipe back on the journal detail screen: a fling to the right, mostly sideways, leaves it as
 * the back key does.
 */
public class GestureListener extends SwipeGestureListener {
    public JournalDetailFragment fragment;

    public GestureListener(JournalDetailFragment fragment, Activity activity) {
        // The activity serves both as the context and as the screen the swipe leaves.
        super(activity, activity);
        this.fragment = fragment;
    }
}
