package common.reader.book;

/**
 * The key a cover is cached under: its address's hash, as the cover cache
 * (DownloadPaths.getLocalPath) names the file.
 */
public class CoverHashUtils {

    /**
     * Must match how the cover cache names its files. String.hashCode is the same on every run and
     * may be negative.
     */
    public static int coverHashOf(String url) {
        return url.hashCode();
    }
}
