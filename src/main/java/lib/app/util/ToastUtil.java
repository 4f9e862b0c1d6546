package lib.app.util;

import android.content.Context;
import android.widget.Toast;

import com.gartetor.xjwwezzqtsg.R;

/**
 * The app's one toast helper: every screen shows its short messages, given as text or as a
 * string resource, through these static calls. The names are the ones the screens use.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        // Always the short duration, and every other method here ends in this call.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // The resource is resolved through the given context, so an unknown id throws here.
        show(context, context.getString(resId));
    }

    /**
     * Synonyms of show, kept because screens call them by these names.
     */
    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showMessage(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    /** Shown by the screens when UrlUtils.isNetworkAvailable says the device is offline. */
    public static void showNoNetwork(Context context) {
        show(context, R.string.no_network);
    }
}
