package lib.common.reader.util;

import android.content.Context;

import lib.app.util.ToastUtil;

/** The reader SDK's toast: the app's one toast helper under the SDK's name. */
public class ToastUtils {
    public static void show(Context context, String message) {
        // All toast behaviour comes from ToastUtil; this method adds nothing to it.
        ToastUtil.show(context, message);
    }
}
