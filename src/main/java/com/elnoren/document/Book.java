package com.elnoren.document;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A book on the shelf or in the book table: what the download, the reader and the DAOs
 * (com.elnoren.dao) share, passed to the reader as an extra. The type code of a book file is its
 * extension's index in exts.
 */
public class Book implements Serializable {

    /** File extensions by type code: 0 pdz, 1 epub, 4 txt, 5 pdzx, 6/9 doc/docx, 12 pdf. */
    public static final String[] exts = {".pdz", ".epub", ".pdg", ".umd", ".txt", ".pdzx", ".doc",
            ".ppt", ".xls", ".docx", ".pptx", ".xlsx", ".pdf"};

    public String ssid;
    public String title;
    public String author;
    public String publisher;
    public String publishdate;
    /** Address the book is downloaded from. */
    public String bookProtocol;
    /** Local path of the book file. */
    public String pdzUrl;
    public String classify;
    public String cover;
    public String md5;
    public int pageNum;
    /** 1 once the download is complete. */
    public int completed;
    public int fromType;

    /** Type code of a file suffix, with or without its dot; -1 for an unknown one. */
    public static int getBookType(String suffix) {
        if (suffix != null) {
            // The dot is added when missing, and Locale.US keeps the lowercasing the same on every
            // device, so "EPUB" and ".epub" both give 1.
            String ext = (suffix.startsWith(".") ? suffix : "." + suffix).toLowerCase(Locale.US);
            for (int i = 0; i < exts.length; i++) {
                // The first match wins; exts has no duplicates, so the index is the type code.
                if (exts[i].equals(ext)) {
                    return i;
                }
            }
        }
        // Null and unknown suffixes give -1.
        return -1;
    }

    /**
     * Only ssid, title and author go into the pairs, in that order; a null field still makes a
     * pair.
     */
    public List<NameValuePair> toNameValuePairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("ssid", ssid));
        pairs.add(new BasicNameValuePair("title", title));
        pairs.add(new BasicNameValuePair("author", author));
        return pairs;
    }
}
