package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Gives up the bitmaps away from the screen once the pager's layout pass is over. */
public class RecyclePageTask implements Runnable {
    final EpubActivity activity;
    final PageData page;

    public RecyclePageTask(EpubActivity activity, PageData page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {
        // The page is the one given when posted, even if the pager has moved on since.
        activity.recyclePageBitmap(page);
    }
}
