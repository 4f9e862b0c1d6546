/*
 * Forwards the drawer bookmark list's three requests to the activity. Choosing a mark navigates to
 * its position and then closes and locks the drawer.
 */
package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;

/** The bookmark list's requests: go to a mark, delete it, find its page. */
public class BookmarkCallbackImpl implements BookmarkViewCallback.Listener {
    final EpubActivity activity;

    public BookmarkCallbackImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMarkChosen(BookMarks mark) {
        activity.navigateToBookmark(mark.position);
        activity.closeDrawerAndLock();
    }

    @Override
    public void onMarkDeleted(BookMarks mark) {
        // Deletion is left entirely to the activity; DashCallbackAdapter overrides this method to
        // mark notes deleted instead.
        activity.deleteBookMarks(mark);
    }

    @Override
    public void findPage(Bookmark bookmark) {
        activity.applyBookmark(bookmark);
    }
}
