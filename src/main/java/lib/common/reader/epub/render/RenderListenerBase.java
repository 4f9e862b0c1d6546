package lib.common.reader.epub.render;

/** Told by the page renderer when the first page after a new layout has been drawn. */
public interface RenderListenerBase {
    /**
     * Called on the main thread, only after freeze showed a page.
     */
    void onFirstPageDrawn();
}
