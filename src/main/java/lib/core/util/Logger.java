package lib.core.util;

import android.util.Log;

/**
 * The app's one logging facade: every screen logs through these static calls, a tag and a
 * message, onto Android's log.
 */
public class Logger {
    /**
     * The tag used by the calls that take no tag.
     */
    private static final String DEFAULT_TAG = "Library";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null", so logging it does not fail.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    /**
     * log and print are aliases of debug, so all three log at debug level.
     */
    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String msg) {
        debug(DEFAULT_TAG, msg);
    }
}
