package lib.common.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Gives the device id sent as "uniqueId" to the path-request screen: a random UUID made on first
 * use and kept in the app's preferences, so it stays the same across starts.
 */
public class DeviceUtil {

    public static String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("uniqueId", null);
        // Made once per install, so clearing the app's data yields a new id. apply() writes in the
        // background.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueId", id).apply();
        }
        return id;
    }
}
