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
    public ReaderSettings pending;
    public boolean catalogLoaded;
    public boolean paginated;
    public boolean finishedEarly;
    public ReaderEvent event = ReaderEvent.started();
    public final CatalogSource catalog = new CatalogSource();
    public Catalog root;
    public Bookmark position = new Bookmark();
    public final List<Bookmark> known = new ArrayList<>();

    public ReaderState() {
        position.pageNumber = 1;
    }

    public void a(CBook book) {
        this.book = book;
    }

    public CBook b() {
        return book;
    }

    public void a(Preference preference) {
        this.preference = preference;
    }

    public ReaderSettings i() {
        return settings;
    }

    public void b(ReaderSettings settings) {
        this.settings = settings;
    }

    public ReaderSettings f() {
        return pending;
    }

    public void a(ReaderSettings pending) {
        this.pending = pending;
    }

    /** Settings wait to be applied. */
    public boolean m() {
        return pending != null;
    }

    public void b(boolean catalogLoaded) {
        this.catalogLoaded = catalogLoaded;
    }

    public boolean k() {
        return catalogLoaded;
    }

    /** Every chapter is laid out and the page list holds the whole book. */
    public void a(boolean paginated) {
        this.paginated = paginated;
    }

    public boolean j() {
        return paginated;
    }

    /** The layout finished before the table of contents was loaded. */
    public void d(boolean finishedEarly) {
        this.finishedEarly = finishedEarly;
    }

    public void a(ReaderEvent event) {
        this.event = event;
    }

    public ReaderEvent c() {
        return event;
    }

    public CatalogSource d() {
        return catalog;
    }

    public Bookmark e() {
        return position;
    }

    public void e(Bookmark position) {
        this.position = position;
    }

    /** Remembers a bookmark whose page is now known. */
    public void a(Bookmark bookmark) {
        if (bookmark.pageNumber > 0 && b(bookmark) == null) {
            known.add(bookmark);
        }
    }

    /** A bookmark at the same place whose page is known, or null. */
    public Bookmark b(Bookmark bookmark) {
        for (Bookmark b : known) {
            if (b.location(bookmark) && b.pageNumber > 0) {
                return b;
            }
        }
        return null;
    }

    /** The layout changes: known pages are forgotten, and must be found again. */
    public void a() {
        for (Bookmark b : known) {
            b.pageNumber = 0;
        }
        known.clear();
    }
}
