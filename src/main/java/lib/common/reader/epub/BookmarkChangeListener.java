package lib.common.reader.epub;

import com.elnoren.reader.epub.nativeapi.Bookmark;

/** Told when a bookmark's page is found (a) or could not be (b), for the lists' page numbers. */
public interface BookmarkChangeListener {
    void onPageFound(Bookmark bookmark);

    void onPageNotFound(Bookmark bookmark);
}
