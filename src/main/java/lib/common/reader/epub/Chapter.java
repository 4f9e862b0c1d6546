package lib.common.reader.epub;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter (spine file) of the book: its index, its page count once laid out (0 before), and the
 * items the page list shows for it: one FILE placeholder until laid out, then one per page.
 */
public class Chapter {
    public final int index;
    /**
     * Set by CatalogSource.setPageCount; 0 until then.
     */
    public int count;
    public List<PageData> pages = new ArrayList<>();

    public Chapter(int index) {
        this.index = index;
        // Every chapter starts with exactly one FILE item numbered 0.
        pages.add(new PageData(this, PageData.PageType.FILE, 0));
    }

    public int getIndex() {
        return index;
    }

    public int getPageCount() {
        return count;
    }

    public List<PageData> getPages() {
        return pages;
    }
}
