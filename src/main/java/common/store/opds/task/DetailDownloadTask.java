package common.store.opds.task;

import a.d.a.c.DownloadTask;
import common.store.opds.detail.DetailDownloadListener;

/**
 * Prepares the download of the book shown on a detail page (DownloadTask on its book path).
 */
public class DetailDownloadTask extends DownloadTask {

    public DetailDownloadTask(String key, DetailDownloadListener listener) {
        // key names the book to resolve; the listener gets onResolved or onFailed.
        super(key, listener);
    }
}
