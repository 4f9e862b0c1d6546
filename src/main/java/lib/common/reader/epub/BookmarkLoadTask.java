package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Goes to the bookmark waiting to be reached once the pager's layout pass is over. */
public class BookmarkLoadTask implements Runnable {
    final EpubActivity activity;

    public BookmarkLoadTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs the restore before clearing the two fields that CatalogCallbackImpl set for the
        // jump.
        activity.restorePagePosition();
        activity.currentCatalog = null;
        activity.currentBookmark = null;
    }
}
