package lib.common.reader.util;

import android.text.TextUtils;

/** The reader SDK's string checks: empty, and equal (null-safe). */
public class StringUtils {
    /**
     * Both null and "" count as empty.
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * Two nulls are equal, but null and "" are not.
     */
    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
