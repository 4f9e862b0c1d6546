package common.reader.book;

import java.io.File;

/**
 * The cover a book's folder keeps next to the book ("Cover.jpg"): the detail screen downloads
 * it there, or copies it there from the cover cache.
 */
public class FileNames {

    /**
     * folder is taken as the ssid: the result is books/<folder>/Cover.jpg under
     * ReaderActions.defaultFolder.
     */
    public static File coverFileFor(String folder) {
        return new File(FilePaths.getBookDir(folder), "Cover.jpg");
    }
}
