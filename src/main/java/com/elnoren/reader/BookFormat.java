package com.elnoren.reader;

/**
 * Book formats known by their file extension (with its dot, any case). The EPUB reader opens
 * EPUB books (b); TXT (c) and PDF (d) are the other formats the reader SDK knows.
 */
public enum BookFormat {
    EPUB, TXT, PDF;

    public static BookFormat a(String extension) {
        for (BookFormat format : values()) {
            if (("." + format.name()).equalsIgnoreCase(extension)) {
                return format;
            }
        }
        return null;
    }

    public boolean b() {
        return this == EPUB;
    }

    public boolean c() {
        return this == TXT;
    }

    public boolean d() {
        return this == PDF;
    }
}
