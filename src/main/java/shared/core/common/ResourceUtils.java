package shared.core.common;

import android.content.Context;

/**
 * Looks resources up by type and name in the app's package, for the screens and views that name
 * their layouts, ids, drawables and strings instead of using R.
 */
public class ResourceUtils {

    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has that type and name. Callers get 0, not an
        // exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The same lookup as getResourceId.
     */
    public static int getResId(Context context, String type, String name) {
        return getResourceId(context, type, name);
    }

    public static int getId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    /**
     * With an unknown name the id is 0, and getString throws Resources.NotFoundException.
     */
    public static String getStringByName(Context context, String name) {
        return context.getString(getResourceId(context, "string", name));
    }
}
