package lib.common.reader.epub;

import android.graphics.Bitmap;

import com.elnoren.reader.epub.nativeapi.Catalog;

/**
 * One item of the page list: a chapter's placeholder (FILE) or one of its pages (PAGE) with its
 * number, and once drawn its bitmap and what the engine says of it (first line, range).
 */
public class PageData {
    public enum PageType { FILE, PAGE }

    /**
     * The owning chapter; PageObserver compares its index and number with a PageLocation.
     */
    public final Chapter chapter;
    public final PageType type;
    /**
     * 1-based for PAGE items; 0 for the FILE placeholder.
     */
    public final int number;
    /**
     * Null until set, and it may be recycled; PageAdapter checks both before showing it.
     */
    public Bitmap bitmap;
    /**
     * The engine's description of this page; null until set.
     */
    public Catalog catalog;

    public PageData(Chapter chapter, PageType type, int number) {
        this.chapter = chapter;
        this.type = type;
        this.number = number;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public Catalog getCatalog() {
        return catalog;
    }

    public void setCatalog(Catalog catalog) {
        this.catalog = catalog;
    }

    public int getNumber() {
        return number;
    }

    public PageType getType() {
        return type;
    }
}
