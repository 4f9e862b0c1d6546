package lib.common.reader.epub;

import com.elnoren.reader.epub.nativeapi.Bookmark;

/** Told when a bookmark's page is found or could not be, for the lists' page numbers. */
public interface BookmarkChangeListener {
    void onPageFound(Bookmark bookmark);

    /**
     * Gets the same bookmark as onPageFound, so its list entry can still be updated.
     */
    void onPageNotFound(Bookmark bookmark);
}
