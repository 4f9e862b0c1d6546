package lib.app.web;

/**
 * Told by a web viewer's page client when a page has loaded.
 */
public interface WebListener {
    /**
     * Called on each finished page, with that page's URL.
     */
    void onPageFinished(String url);
}
