package com.elnoren.reader;

/**
 * Book formats known by their file extension (with its dot, any case). The EPUB reader opens
 * EPUB books; TXT and PDF are the other formats the reader SDK knows.
 */
public enum BookFormat {
    EPUB, TXT, PDF;

    public static BookFormat fromExtension(String extension) {
        for (BookFormat format : values()) {
            // Compared with the dot and without case: ".Epub" gives EPUB, but "epub" without a dot
            // gives null.
            if (("." + format.name()).equalsIgnoreCase(extension)) {
                return format;
            }
        }
        // Null for any other extension and for null.
        return null;
    }

    public boolean isEpub() {
        return this == EPUB;
    }

    public boolean isTxt() {
        return this == TXT;
    }

    public boolean isPdf() {
        return this == PDF;
    }
}
