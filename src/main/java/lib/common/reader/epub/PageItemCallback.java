package lib.common.reader.epub;

/** How the page list asks for an item's content and gives a page's bitmap up. */
public interface PageItemCallback {
    void requestContent(PageData page);

    /**
     * Called from onViewRecycled with the page whose view was given up.
     */
    void recycle(PageData page);
}
