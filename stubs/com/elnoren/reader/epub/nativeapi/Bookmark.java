package com.elnoren.reader.epub.nativeapi;

/**
 * Stand-in for the native EPUB engine's position (see EpubDocument): a place in a chapter (spine
 * file), as the character range start..end of its text, and the page it falls on in the current
 * layout (1-based, 0 while unknown). The reader keeps it as JSON for the reading position.
 */
public class Bookmark {
    public int fileId;
    public int pageNumber;
    public int start;
    public int end;

    /** The same place, whatever the layout's page numbers. */
    public boolean location(Bookmark other) {
        return other != null && other.fileId == fileId && other.start == start;
    }
}
