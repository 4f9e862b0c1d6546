package com.elnoren.reader.db;

/** Where a user stopped reading a book: the position as JSON, and when. Kept in the reader's store. */
public class ReadingRecord {
    public String json;
    /**
     * Milliseconds since the epoch when the record was saved.
     */
    public long time;

    public String getJson() {
        return json;
    }
}
