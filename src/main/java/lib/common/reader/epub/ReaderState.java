package lib.common.reader.epub;

import com.elnoren.reader.CBook;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader holds for the open book across rotations: the book, the user's preference,
 * the settings in use and those waiting to be applied, the layout's state, the chapters and table
 * of contents, the reading position and the bookmarks whose page is known in this layout.
 */
public class ReaderState {
    public CBook book;
    public Preference preference;
    public ReaderSettings settings;
    /**
     * Null when nothing waits; SizeResultObserver builds on pending settings before those in use.
     */
    public ReaderSettings pending;
    public boolean catalogLoaded;
    public boolean paginated;
    public boolean finishedEarly;
    /**
     * Never null at first: a fresh state reads as a layout just started.
     */
    public ReaderEvent event = ReaderEvent.started();
    public final CatalogSource catalog = new CatalogSource();
    public Catalog root;
    public Bookmark position = new Bookmark();
    public final List<Bookmark> known = new ArrayList<>();

    public ReaderState() {
        // The reading position begins on page 1; 0 is kept for a page not yet known.
        position.pageNumber = 1;
    }

    public void setBook(CBook book) {
        this.book = book;
    }

    public CBook getBook() {
        return book;
    }

    public void setPreference(Preference preference) {
        this.preference = preference;
    }

    public ReaderSettings getSettings() {
        return settings;
    }

    public void setSettings(ReaderSettings settings) {
        this.settings = settings;
    }

    public ReaderSettings getPendingSettings() {
        return pending;
    }

    public void setPendingSettings(ReaderSettings pending) {
        this.pending = pending;
    }

    /** Settings wait to be applied. */
    public boolean hasPendingSettings() {
        return pending != null;
    }

    public void setCatalogLoaded(boolean catalogLoaded) {
        this.catalogLoaded = catalogLoaded;
    }

    public boolean isCatalogLoaded() {
        return catalogLoaded;
    }

    /** Every chapter is laid out and the page list holds the whole book. */
    public void setPaginated(boolean paginated) {
        this.paginated = paginated;
    }

    public boolean isPaginated() {
        return paginated;
    }

    /** The layout finished before the table of contents was loaded. */
    public void setFinishedEarly(boolean finishedEarly) {
        this.finishedEarly = finishedEarly;
    }

    public void setEvent(ReaderEvent event) {
        this.event = event;
    }

    public ReaderEvent getEvent() {
        return event;
    }

    public CatalogSource getCatalog() {
        return catalog;
    }

    public Bookmark getPosition() {
        return position;
    }

    public void setPosition(Bookmark position) {
        this.position = position;
    }

    /** Remembers a bookmark whose page is now known. */
    public void addKnownPage(Bookmark bookmark) {
        // Page 0 or less means unknown and is not kept; a second bookmark at the same place is
        // dropped, and the first stays.
        if (bookmark.pageNumber > 0 && findKnownPage(bookmark) == null) {
            known.add(bookmark);
        }
    }

    /** A bookmark at the same place whose page is known, or null. */
    public Bookmark findKnownPage(Bookmark bookmark) {
        for (Bookmark b : known) {
            // Skips entries whose page was reset to 0 meanwhile.
            if (b.location(bookmark) && b.pageNumber > 0) {
                return b;
            }
        }
        return null;
    }

    /** The layout changes: known pages are forgotten, and must be found again. */
    public void forgetKnownPages() {
        for (Bookmark b : known) {
            // Reset before clearing: any other holder of these Bookmark objects then sees page 0,
            // unknown, rather than a page of the old layout.
            b.pageNumber = 0;
        }
        known.clear();
    }
}
