package lib.common.reader.epub;

import android.arch.lifecycle.Observer;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;

/** The book's loading: the spinner while it loads, the message if it could not be opened. */
public class LoadResultObserver implements Observer<Resource<BookData>> {
    final EpubActivity activity;

    public LoadResultObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Resource<BookData> data) {
        // The spinner shows only for LOADING; SUCCESS and ERROR both hide it.
        activity.loadingView.setVisibility(data.getStatus() == Resource.Status.LOADING ? View.VISIBLE : View.GONE);
        boolean failed = data.getStatus() == Resource.Status.ERROR;
        activity.messageView.setVisibility(failed ? View.VISIBLE : View.GONE);
        // On ERROR the data must carry a BookData, or reading message fails.
        if (failed) {
            activity.messageView.setText(data.getData().message);
        }
    }
}
