package lib.common.reader.epub;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;

/** Callback of the bookmark list in the drawer. */
public class BookmarkViewCallback {
    /**
     * Implemented by BookmarkCallbackImpl; DashViewCallback.Listener extends it so the notes list
     * uses the same calls.
     */
    public interface Listener {
        /** A mark was chosen: go there. */
        void onMarkChosen(BookMarks mark);

        /** A mark is to be deleted. */
        void onMarkDeleted(BookMarks mark);

        /** The list wants the page a mark falls on. */
        void findPage(Bookmark bookmark);
    }
}
