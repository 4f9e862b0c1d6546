/*
 * Applies a whole-book pagination result once. After detaching, it checks that the counts still
 * fit the current catalog, writes each chapter's page count, marks the state paginated and
 * rebuilds the page list.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/** The whole book is laid out: every chapter gets its pages and the page list holds them all. */
public class ChapterListObserver implements Observer<Resource<int[]>> {
    final EpubActivity activity;
    final MediatorLiveData<Resource<int[]>> live;

    public ChapterListObserver(EpubActivity activity, MediatorLiveData<Resource<int[]>> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(Resource<int[]> counts) {
        live.removeObserver(this);
        ReaderState state = activity.viewModel.getState();
        // The result is dropped when it has no data, when settings are still pending, or when its
        // length differs from the chapter count, as with counts {12, 30} for three chapters.
        if (counts.getData() == null || state.hasPendingSettings() || counts.getData().length != state.getCatalog().getChapters().size()) {
            return;
        }
        for (int i = 0; i < counts.getData().length; i++) {
            state.getCatalog().setPageCount(i, counts.getData()[i]);
        }
        state.setPaginated(true);
        activity.viewModel.relocate(-1);
        activity.rebuildPageList();
    }
}
