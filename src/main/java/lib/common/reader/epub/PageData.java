package lib.common.reader.epub;

import android.graphics.Bitmap;

import com.elnoren.reader.epub.nativeapi.Catalog;

/**
 * One item of the page list: a chapter's placeholder (FILE) or one of its pages (PAGE) with its
 * number, and once drawn its bitmap and what the engine says of it (first line, range).
 */
public class PageData {
    public enum PageType { FILE, PAGE }

    public final Chapter chapter;
    public final PageType type;
    public final int number;
    public Bitmap bitmap;
    public Catalog catalog;

    public PageData(Chapter chapter, PageType type, int number) {
        this.chapter = chapter;
        this.type = type;
        this.number = number;
    }

    public Bitmap a() {
        return bitmap;
    }

    public void a(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Chapter b() {
        return chapter;
    }

    public Catalog c() {
        return catalog;
    }

    public void a(Catalog catalog) {
        this.catalog = catalog;
    }

    public int d() {
        return number;
    }

    public PageType e() {
        return type;
    }
}
