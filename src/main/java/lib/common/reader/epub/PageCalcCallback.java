package lib.common.reader.epub;

/** How the page list asks for an item's content (a) and gives a page's bitmap up (b). */
public interface PageCalcCallback {
    void requestContent(PageData page);

    void recycle(PageData page);
}
