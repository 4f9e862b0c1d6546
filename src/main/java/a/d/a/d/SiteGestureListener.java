package a.d.a.d;

import common.lib.bookstore.ui.SwipeBackListener;

import android.content.Context;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * Swipe back on the OPDS site screen (back pops a page first).
 */
public class SiteGestureListener extends SwipeBackListener {

    /**
     * Swipes act on the site activity handed to SwipeBackListener.
     */
    public SiteGestureListener(Context context, OpdsSiteActivity activity) {
        super(activity);
    }
}
