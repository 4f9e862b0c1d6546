package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

import java.util.ArrayList;

/** Empties the page list for a new layout, once the pager's layout pass is over. */
public class ApplySettingsTask implements Runnable {
    final EpubActivity activity;

    public ApplySettingsTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The count is read before the list is replaced, so the removal notice covers every old
        // page.
        int count = activity.pageAdapter.getItemCount();
        activity.pageAdapter.setItems(new ArrayList<Resource<PageData>>());
        activity.pageAdapter.notifyItemRangeRemoved(0, count);
        activity.updateEmptyCover();
    }
}
