package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Gives a drawn page its item once the pager's layout pass is over. */
public class PageLoadTask implements Runnable {
    final EpubActivity activity;
    final Resource<PageData> carrier;

    public PageLoadTask(EpubActivity activity, Resource<PageData> carrier) {
        this.activity = activity;
        this.carrier = carrier;
    }

    @Override
    public void run() {
        // Uses the carrier captured at construction, even if the page has changed since.
        activity.onPageItemChanged(carrier);
    }
}
