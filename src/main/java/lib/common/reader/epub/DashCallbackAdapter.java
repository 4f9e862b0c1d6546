package lib.common.reader.epub;

import lib.common.reader.PageMarkSyncer;
import lib.common.reader.epub.store.BookMarkStore;
import lib.common.reader.util.FeatureFlags;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;

/** The notes list's requests: go to a note, delete it (kept hidden for the server), find its page. */
public class DashCallbackAdapter extends BookmarkCallbackImpl implements DashViewCallback.Listener {

    public DashCallbackAdapter(EpubActivity activity) {
        super(activity);
    }

    @Override
    public void onMarkDeleted(BookMarks mark) {
        // Marked DELETE and saved rather than removed, so a sync can pass the deletion on.
        mark.action = PageMark.Action.DELETE.ordinal();
        BookMarkStore.get(activity).save(mark);
        // Without sync, the note just stays stored with its DELETE mark.
        if (FeatureFlags.isSyncEnabled(activity.viewModel)) {
            PageMarkSyncer.of(activity).sync(mark, activity.delayHandler);
        }
        // Reloaded last, so the lists show the saved state.
        activity.viewModel.loadMarks();
    }
}
