package app.common;

import app.core.base.ServiceTracker;
import common.app.scholarship.FavoriteManager;

import android.app.Application;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app's Application: keeps the tags of the services screens start in this process, and
 * gives FavoriteManager its context.
 */
public class BaseApplication extends Application implements ServiceTracker {
    /**
     * LinkedHashSet: tags keep the order first added, and a tag added twice is kept once.
     */
    public final Set<String> services = new LinkedHashSet<String>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so it is there before any screen starts.
        FavoriteManager.appContext = this;
    }

    @Override
    public void addService(String tag) {
        services.add(tag);
    }

    @Override
    public void register(String tag) {
        addService(tag);
    }
}
