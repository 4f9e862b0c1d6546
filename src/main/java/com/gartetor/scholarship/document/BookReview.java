package com.gartetor.scholarship.document;

/**
 * One reader's review of a book: who wrote it, when, and what.
 */
public class BookReview {
    public String userName;
    /**
     * Kept as text and not parsed here.
     */
    public String time;
    public String content;
}
