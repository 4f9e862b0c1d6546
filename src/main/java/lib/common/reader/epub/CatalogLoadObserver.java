/*
 * Takes the first chapter list and contents from the stream, detaches, and passes them to the
 * activity's update.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/** The chapters and contents are made: the reader shows them. */
public class CatalogLoadObserver implements Observer<CatalogSource> {
    final EpubActivity activity;
    final MediatorLiveData<CatalogSource> live;

    public CatalogLoadObserver(EpubActivity activity, MediatorLiveData<CatalogSource> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(CatalogSource source) {
        // Detached before updating, so later emissions of this stream do not update the reader
        // again.
        live.removeObserver(this);
        activity.updateCatalog(source);
    }
}
