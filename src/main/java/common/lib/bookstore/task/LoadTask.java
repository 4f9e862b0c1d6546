package common.lib.bookstore.task;

import lib.app.util.UrlUtils;

import android.os.AsyncTask;

/**
 * Fetches a book store page (GET) in the background and hands its body to the listener on the
 * UI thread, null when it could not be read.
 */
public class LoadTask extends AsyncTask<String, Void, String> {

    /**
     * Receives the fetched body on the UI thread, or null when it could not be read.
     */
    public interface Listener {
        void onLoaded(String body);
    }

    public Listener listener;

    public LoadTask(Listener listener) {
        this.listener = listener;
    }

    /**
     * True from execute until the task finishes. False before execute and after the result has
     * been delivered.
     */
    public boolean isRunning() {
        return getStatus() == Status.RUNNING;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first address is fetched. execute needs at least one.
        return UrlUtils.getContent(urls[0]);
    }

    @Override
    protected void onPostExecute(String body) {
        listener.onLoaded(body);
    }
}
