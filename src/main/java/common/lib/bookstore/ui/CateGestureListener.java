package common.lib.bookstore.ui;

import android.content.Context;

import com.gartetor.bookstore.ui.BookCateDetailInfoActivity;

/**
 * Swipe back on a category's book list.
 */
public class CateGestureListener extends SwipeBackListener {

    /**
     * Swipes go back on the given activity through SwipeBackListener.
     */
    public CateGestureListener(Context context, BookCateDetailInfoActivity activity) {
        super(activity);
    }
}
