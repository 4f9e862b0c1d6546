/*
 * Ties one OPDS page's feed address to the loader that fetches it, so the page can start the load
 * once shown and stop it by cancelling that loader.
 */
package a.d.a.d;

import a.d.a.c.OpdsLoader;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * Loads a pushed OPDS page's feed with its loader.
 */
public class SitePageLoader implements PageLoader {
    public OpdsLoader loader;
    public String url;

    public SitePageLoader(OpdsSiteActivity activity, OpdsLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    /**
     * Called by ShowAnimationListener once the sliding-in animation ends.
     */
    @Override
    public void start() {
        loader.execute(url);
    }

    @Override
    public void stop() {
        loader.cancel(true);
    }
}
