/*
 * Observes the book-opening stream once. On its first change it detaches, and if the result
 * carries a catalog, it stores that catalog in the shared reader state and then has the activity
 * load it.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Catalog;

/** The book is open: its contents are kept (for each new layout) and loaded. */
public class BookOpenObserver implements Observer<Resource<Catalog>> {
    final EpubActivity activity;
    final MediatorLiveData<Resource<Catalog>> live;
    final ReaderState state;

    public BookOpenObserver(EpubActivity activity, MediatorLiveData<Resource<Catalog>> live, ReaderState state) {
        this.activity = activity;
        this.live = live;
        this.state = state;
    }

    @Override
    public void onChanged(Resource<Catalog> root) {
        // Detaches before anything else, so later emissions are ignored, including a first one
        // that has no data.
        live.removeObserver(this);
        if (root.getData() != null) {
            state.root = root.getData();
            activity.loadCatalog(root.getData());
        }
    }
}
