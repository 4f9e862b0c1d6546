package lib.core.base.util;

/**
 * Null-safe string checks and the number parsing that the screens use on query values.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // trim() strips every char up to and including space, so a string of only whitespace
        // counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /** The number in s, or -1 when s holds none. */
    public static int toInt(String s) {
        try {
            // A null string (NullPointerException), a non-number and an int overflow all give -1,
            // so a real "-1" cannot be told apart from them. " 42 " gives 42.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
