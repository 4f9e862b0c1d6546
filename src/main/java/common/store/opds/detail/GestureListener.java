/*
 * Only the context, cast to Activity, reaches SwipeBackListener; the fragment is not kept, and a
 * non-Activity context throws ClassCastException.
 */
package common.store.opds.detail;

import common.lib.bookstore.ui.SwipeBackListener;

import android.app.Activity;
import android.content.Context;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * Swipe back on a book's detail page.
 */
public class GestureListener extends SwipeBackListener {

    public GestureListener(BookDetailFragment fragment, Context context) {
        super((Activity) context);
    }
}
