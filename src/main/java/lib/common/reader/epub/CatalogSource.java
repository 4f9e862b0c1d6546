package lib.common.reader.epub;

import com.elnoren.reader.epub.nativeapi.Catalog;

import java.util.ArrayList;
import java.util.List;

/** The book's chapters in spine order and its table of contents. */
public class CatalogSource {
    public List<Chapter> chapters = new ArrayList<>();
    public Catalog[] toc = new Catalog[0];

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void clear() {
        chapters = new ArrayList<>();
        toc = new Catalog[0];
    }

    public void setChapters(List<Chapter> chapters) {
        // Copied, so later changes to the caller's list do not reach this one.
        this.chapters = new ArrayList<>(chapters);
    }

    public Catalog[] getToc() {
        return toc;
    }

    public void setToc(Catalog[] toc) {
        // Kept by reference, unlike chapters.
        this.toc = toc;
    }

    /** The entry of this table of contents at the same place as the given one (else that one). */
    public Catalog findEntry(Catalog catalog) {
        for (Catalog entry : toc) {
            // Entries are matched by where they point, not by identity; the first match wins.
            if (entry.bookmark.location(catalog.bookmark)) {
                return entry;
            }
        }
        // No match returns the argument itself, never null.
        return catalog;
    }

    /** The chapter is laid out in count pages: its items become those pages. */
    public void setPageCount(int index, int count) {
        Chapter chapter = chapters.get(index);
        // Skips only if the count is unchanged and the items are already pages; a FILE placeholder
        // is always replaced.
        if (chapter.count == count && chapter.pages.get(0).type == PageData.PageType.PAGE) {
            return;
        }
        chapter.count = count;
        // A new list, so one handed out earlier by getPages keeps the old items. For example,
        // count 3 gives PAGE items numbered 1, 2, 3.
        chapter.pages = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            chapter.pages.add(new PageData(chapter, PageData.PageType.PAGE, i));
        }
    }
}
