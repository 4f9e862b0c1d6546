package common.lib.bookstore.ui;

import android.content.Context;

import com.gartetor.bookstore.ui.BookStoreCategoryActivity;

/**
 * Swipe back on a library's category screen.
 */
public class CategoryGestureListener extends SwipeBackListener {

    /**
     * Swipes go back on the given activity through SwipeBackListener.
     */
    public CategoryGestureListener(Context context, BookStoreCategoryActivity activity) {
        super(activity);
    }
}
