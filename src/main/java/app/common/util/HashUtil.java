package app.common.util;

/**
 * The key a cover's local file is named by: the hash of its URL.
 */
public class HashUtil {

    public static int hash(String url) {
        // A null url maps to 0, and different urls can share a hash.
        return url == null ? 0 : url.hashCode();
    }
}
