package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Redraws the page list once the pager's layout pass is over. */
public class ListUpdateTask implements Runnable {
    final EpubActivity activity;

    public ListUpdateTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Redraws the whole list; the other tasks update single items.
        activity.notifyDataChanged();
    }
}
