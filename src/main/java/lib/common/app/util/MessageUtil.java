package lib.common.app.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a message in a dialog with an OK button. Screens hosted inside another activity pass
 * their parent, because only the host has a window a dialog can attach to.
 */
public class MessageUtil {

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void show(Activity activity, String message) {
        showMessage(activity, message);
    }
}
