/*
 * Follows one chapter's layout. Intermediate states go to the activity as updates, and an error
 * ends the observation. On success the observer detaches and, if the chapter is still in the
 * catalog, relocates to it and adds its pages.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/** A chapter being laid out: its placeholder shows that; laid out, its pages come into the list. */
public class ChapterLoadObserver implements Observer<Resource<Chapter>> {
    final EpubActivity activity;
    final MediatorLiveData<Resource<Chapter>> live;

    public ChapterLoadObserver(EpubActivity activity, MediatorLiveData<Resource<Chapter>> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(Resource<Chapter> chapter) {
        if (chapter.getStatus() == Resource.Status.SUCCESS) {
            live.removeObserver(this);
            // A chapter whose index is not below the current chapter count, such as index 4 with
            // four chapters, is ignored.
            if (activity.viewModel.getState().getCatalog().getChapters().size() > chapter.getData().getIndex()) {
                activity.viewModel.relocate(chapter.getData().getIndex());
                activity.onChapterLoadedSafely(chapter);
            }
        } else {
            if (chapter.getStatus() == Resource.Status.ERROR) {
                // Only ERROR detaches here; LOADING keeps the observer attached so the final
                // result still arrives.
                live.removeObserver(this);
            }
            activity.onChapterUpdated(chapter);
        }
    }
}
