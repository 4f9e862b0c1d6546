package common.store.util;

import android.webkit.URLUtil;

/**
 * Tells whether a cover address can be downloaded: only http and https URLs are; anything else
 * leaves the default cover.
 */
public class ImageUrlUtils {

    public static boolean isValidUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
