package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Refreshes the visible pages once the pager's layout pass is over. */
public class RefreshTask implements Runnable {
    final EpubActivity activity;

    public RefreshTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted, as changing adapter items during a RecyclerView layout pass throws.
        activity.notifyVisibleItemsChanged();
    }
}
