package lib.common.reader.util;

import android.content.Context;

/** How often the reader's first-run guide was shown (0: not yet). */
public class GuideUtils {
    /**
     * Serves as both the preferences file name and the key inside that file.
     */
    static final String KEY = "lib_reader_guide";

    public static int getShownCount(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    /** The guide has been shown once more. */
    public static void countShown(Context context) {
        // apply() writes in the background, but the new count reads back at once from the
        // in-memory preferences.
        context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().putInt(KEY, getShownCount(context) + 1).apply();
    }
}
