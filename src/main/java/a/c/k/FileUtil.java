package a.c.k;

import common.reader.book.FileNames;

import java.io.File;

/**
 * The cover file kept in a downloaded book's folder, by the book's ssid.
 */
public class FileUtil {

    public static File getCoverFile(String ssid) {
        // Gives the same file for the same ssid, which is DownloadTask's key or the address's
        // hash.
        return FileNames.coverFileFor(ssid);
    }
}
