package com.elnoren.reader.epub.mark;

import com.elnoren.reader.epub.nativeapi.Bookmark;

/**
 * A bookmark the reader set in a book: its id, the book's key, where it is, the page's first
 * line, when it was set, and its action: ADD until the server knows it, MODIFY once it does,
 * DELETE once deleted (kept, hidden, until the server knows that too).
 */
public class BookMarks {
    public enum Action { ADD, MODIFY, DELETE }

    public String id;
    public String book;
    /**
     * The place in the book. MarkListView fills in its pageNumber for the current layout.
     */
    public Bookmark position;
    public String text;
    public long time;
    /**
     * A plain int, written to and read from a Parcel as is.
     */
    public int action;

    public void setBook(String book) {
        this.book = book;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
