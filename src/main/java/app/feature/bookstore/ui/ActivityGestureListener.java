/*
 * Passes the search result screen to the store's swipe-back gesture handling; the context argument
 * is not used.
 */
package app.feature.bookstore.ui;

import common.lib.bookstore.ui.SwipeBackListener;

import android.content.Context;

import com.gartetor.bookstore.ui.SearchOpdsResultActivity;

/**
 * Swipe back on the search result screen.
 */
public class ActivityGestureListener extends SwipeBackListener {

    public ActivityGestureListener(Context context, SearchOpdsResultActivity activity) {
        super(activity);
    }
}
