package a.c.k;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Keys of the OPDS screens: encode turns a site address into the key its login and cached
 * search address are stored under; hash names a book (by its download address) and a cover
 * (by its address) the way the cover cache does, so a cover cached by one screen is found by all.
 */
public class Codec {

    /**
     * The key is a single line because of NO_WRAP, and URL_SAFE puts '-' and '_' where '+' and '/'
     * would be; padding stays. Example: "a" gives "YQ==".
     */
    public static String encode(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /**
     * String.hashCode, which can be negative. Example: "a" gives 97.
     */
    public static int hash(String s) {
        return s.hashCode();
    }
}
