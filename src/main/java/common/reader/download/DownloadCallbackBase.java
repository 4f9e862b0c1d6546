package common.reader.download;

/**
 * What a screen hears of a book download, on the UI thread, by the book's ssid: start, progress
 * (total and done bytes, bytes a second), the file written (onDownloaded), completion or an
 * error. onRestart, onPaused and onDownloaded are hooks a listener may leave out.
 */
public abstract class DownloadCallbackBase {

    public abstract void onStart(String id);

    /**
     * total is -1 when the server gives no length. speed is bytes a second since the download
     * started.
     */
    public abstract void onProgress(String id, long total, long done, long speed);

    public abstract void onCompleted(String id);

    /**
     * Called instead of onCompleted, and it ends the download.
     */
    public abstract void onError(String id, Throwable error);

    public void onRestart(String id) {
    }

    public void onPaused(String id) {
    }

    public void onDownloaded(String id) {
    }
}
