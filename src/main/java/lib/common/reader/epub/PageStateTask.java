package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Shows a page's new state once the pager's layout pass is over. */
public class PageStateTask implements Runnable {
    final EpubActivity activity;
    final Resource<PageData> carrier;

    public PageStateTask(EpubActivity activity, Resource<PageData> carrier) {
        this.activity = activity;
        this.carrier = carrier;
    }

    @Override
    public void run() {
        // Uses the carrier captured at construction; the item shows that state even if newer ones
        // arrived.
        activity.onPageUpdated(carrier);
    }
}
