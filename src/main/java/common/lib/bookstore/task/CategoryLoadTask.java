package common.lib.bookstore.task;

import common.lib.bookstore.ui.CategoryLoadListener;

/**
 * Fetches a library's category list for its category screen.
 */
public class CategoryLoadTask extends LoadTask {

    public CategoryLoadTask(CategoryLoadListener listener) {
        // The loading itself is LoadTask's; this only passes the listener on.
        super(listener);
    }
}
