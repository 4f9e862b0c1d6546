package common.reader.core;

import app.common.account.AccountPrefs;

import android.content.Context;

/**
 * The signed-in reader as the book detail screen asks for it; kept by AccountPrefs.
 */
public class UserManager {
    /**
     * Holds no state. Every value is read from AccountPrefs on each call, so it follows sign-in
     * changes.
     */
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public String getUserName(Context context) {
        return AccountPrefs.getUserName(context);
    }

    /**
     * The id is the uid kept by AccountPrefs.
     */
    public String getUserId(Context context) {
        return AccountPrefs.getUid(context);
    }
}
