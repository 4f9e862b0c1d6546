package lib.common.reader.epub;

/** A page of the book: its chapter (spine file) and its 1-based number there. */
public class PageLocation {
    /**
     * Matches Chapter.index; pageNumber matches PageData.number, so 1 is a chapter's first page.
     */
    public final int fileId;
    public final int pageNumber;

    public PageLocation(int fileId, int pageNumber) {
        this.fileId = fileId;
        this.pageNumber = pageNumber;
    }
}
