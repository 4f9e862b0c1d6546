package lib.app.download;

import app.core.reader.ReaderActions;

import java.io.File;

/**
 * Where downloaded covers and cache files live: one file per key in the cache folder under the
 * app's root dir. getCoverPath takes keys that are already file names (ids, hashes);
 * getLocalPath takes any key, URLs too, and names the file by its hash. Null for an empty key.
 */
public class DownloadPaths {

    /**
     * The root dir is read once, when this class loads.
     */
    public static final File dir = new File(ReaderActions.rootDir, "cache");

    public static String getCoverPath(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        // Made on every call, so the file can be written even if the folder was removed.
        dir.mkdirs();
        return new File(dir, key).getPath();
    }

    public static String coverFilePath(String key) {
        return getCoverPath(key);
    }

    public static String getCachePath(String key) {
        return getCoverPath(key);
    }

    public static String getLocalPath(String key) {
        // Named by the key's hashCode in decimal, which can be negative: "abc" gives cache/96354.
        // Equal keys always share a file.
        return key == null || key.length() == 0 ? null : getCoverPath(String.valueOf(key.hashCode()));
    }
}
