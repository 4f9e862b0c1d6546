/*
 * Tracks the drawing of one page. Success detaches and hands the page to the activity; other
 * states are passed on as state changes, and ERROR also ends the observation.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/** A page being drawn: its item shows that; drawn, the item gets the bitmap. */
public class PageLoadObserver implements Observer<Resource<PageData>> {
    final EpubActivity activity;
    final MediatorLiveData<Resource<PageData>> live;

    public PageLoadObserver(EpubActivity activity, MediatorLiveData<Resource<PageData>> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(Resource<PageData> page) {
        if (page.getStatus() == Resource.Status.SUCCESS) {
            live.removeObserver(this);
            activity.onPageLoaded(page);
        } else {
            // LOADING leaves the observer attached so the finished page can still arrive.
            if (page.getStatus() == Resource.Status.ERROR) {
                live.removeObserver(this);
            }
            activity.onPageStateChanged(page);
        }
    }
}
