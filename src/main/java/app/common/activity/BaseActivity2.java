package app.common.activity;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the fragment screens that look their resources up by name, as the shared modules
 * they come from do.
 */
public class BaseActivity2 extends RoboFragmentActivity {

    /**
     * Looked up by name in this package; getIdentifier returns 0 when no such resource exists.
     */
    private int resId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    public int getAnimResId(String name) {
        return resId(name, "anim");
    }

    /**
     * Each paired name returns the same id as its partner.
     */
    public int getAnimId(String name) {
        return getAnimResId(name);
    }

    public int getLayoutResId(String name) {
        return resId(name, "layout");
    }

    public int getLayoutId(String name) {
        return getLayoutResId(name);
    }

    public int getViewResId(String name) {
        return resId(name, "id");
    }

    public int getViewId(String name) {
        return getViewResId(name);
    }

    public int getDrawableResId(String name) {
        return resId(name, "drawable");
    }

    public int getStringResId(String name) {
        return resId(name, "string");
    }
}
