package a.d.a.d;

/**
 * The load of an OPDS page the site screen is about to show: started once the page has slid in,
 * stopped when the page is left.
 */
public interface PageLoader {
    /**
     * Called once the page has slid in.
     */
    void start();

    void stop();
}
