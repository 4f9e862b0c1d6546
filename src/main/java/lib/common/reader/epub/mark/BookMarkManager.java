package lib.common.reader.epub.mark;

import lib.common.reader.BookmarkSyncer;
import lib.common.reader.epub.PageData;
import lib.common.reader.epub.store.BookMarkStore;
import lib.common.reader.util.FeatureFlags;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.List;
import java.util.UUID;

/** Finds the bookmark on a page, and sets one on the page being read. */
public class BookMarkManager {
    static final BookMarkManager INSTANCE = new BookMarkManager();

    public static BookMarkManager get() {
        return INSTANCE;
    }

    /** The mark that falls in the page's range, or null (also for a page not drawn yet). */
    public BookMarks findMark(PageData page, List<BookMarks> marks) {
        if (page == null || page.getCatalog() == null || marks == null) {
            return null;
        }
        Bookmark range = page.getCatalog().bookmark;
        for (BookMarks mark : marks) {
            // Half-open range: a mark at the page's start counts, one at its end falls on the next
            // page. The first match wins.
            if (mark.position.fileId == range.fileId && mark.position.start >= range.start
                    && mark.position.start < range.end) {
                return mark;
            }
        }
        return null;
    }

    /** Sets a bookmark on the page being read, saves it, syncs it when signed in, shows it. */
    public void addMark(EpubActivity activity) {
        PageData page = activity.currentPage;
        if (page == null || page.getCatalog() == null) {
            return;
        }
        BookMarks mark = new BookMarks();
        // A random id each time: the same page bookmarked twice gives two rows.
        mark.id = UUID.randomUUID().toString();
        mark.book = activity.viewModel.getState().getBook().getPath();
        // A new Bookmark with copied fields, so later changes to the page's entry leave the mark
        // alone.
        mark.position = new Bookmark();
        mark.position.fileId = page.getCatalog().bookmark.fileId;
        mark.position.start = page.getCatalog().bookmark.start;
        mark.position.end = page.getCatalog().bookmark.end;
        mark.text = page.getCatalog().title;
        mark.time = System.currentTimeMillis();
        mark.action = BookMarks.Action.ADD.ordinal();
        // Saved locally before any sync, so the mark stays when sync is off.
        BookMarkStore.get(activity).save(mark);
        if (FeatureFlags.isSyncEnabled(activity.viewModel)) {
            BookmarkSyncer.of(activity).sync(mark, activity.delayHandler);
        }
        activity.viewModel.loadMarks();
        activity.showBookMarks(mark);
    }
}
