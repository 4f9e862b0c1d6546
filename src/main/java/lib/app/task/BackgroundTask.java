package lib.app.task;

import android.os.AsyncTask;

/**
 * A screen's background job: doInBackground on a worker thread, onPreExecute and onPostExecute
 * on the UI thread (Android's AsyncTask, whose steps the screens override as public).
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
