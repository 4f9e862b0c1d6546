/*
 * Waits once for the lookup of a bookmark's page, then detaches and hands the whole result to the
 * activity, split by status.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/** A bookmark's page was found ({bookmark, page}) or could not be. */
public class BookmarkLoadObserver implements Observer<Resource<Object[]>> {
    final EpubActivity activity;
    final MediatorLiveData<Resource<Object[]>> live;

    public BookmarkLoadObserver(EpubActivity activity, MediatorLiveData<Resource<Object[]>> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(Resource<Object[]> result) {
        live.removeObserver(this);
        // Any status other than SUCCESS takes the not-found path, and since the observer has
        // already detached, only the first change is ever seen.
        if (result.getStatus() == Resource.Status.SUCCESS) {
            activity.onBookmarkPageFound(result);
        } else {
            activity.onBookmarkPageNotFound(result);
        }
    }
}
