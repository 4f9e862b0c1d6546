package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Shows the loaded contents once the pager's layout pass is over. */
public class CatalogUpdateTask implements Runnable {
    final EpubActivity activity;
    final CatalogSource source;

    public CatalogUpdateTask(EpubActivity activity, CatalogSource source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void run() {
        // Uses the source captured at construction, not whatever the state holds when this runs.
        activity.onCatalogLoaded(source);
    }
}
