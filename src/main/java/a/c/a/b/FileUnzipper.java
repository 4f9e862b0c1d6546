package a.c.a.b;

import common.reader.core.zip.ZipExtractor;

import java.io.File;

/**
 * The OPDS site screen's name for ZipExtractor: writes a cached file into a book's folder.
 */
public class FileUnzipper extends ZipExtractor {

    /**
     * Only forwards to extract, passing the arguments in the same order and returning its result.
     */
    public boolean unzip(File src, File dir, String name) {
        return extract(src, dir, name);
    }
}
