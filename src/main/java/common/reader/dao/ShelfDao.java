package common.reader.dao;

import android.database.Cursor;

import com.elnoren.document.Book;

import java.util.List;

/**
 * The bookshelf: books downloaded or downloading, keyed by ssid (or dxid). Injected into the
 * screens and download managers; com.elnoren.dao.SqliteShelfDao stores it in SQLite.
 */
public interface ShelfDao {

    /** Turns the current row of a shelf query into a T. */
    interface RowMapper<T> {
        /**
         * Called with the cursor on the row to map.
         */
        T map(Cursor cursor);
    }

    /** False for a null id. */
    boolean isExist(String id);

    /** The entry under the id through the mapper, or null. */
    <T> T get(String id, RowMapper<T> mapper);

    /** Adds the book, replacing an entry under the same ssid. */
    void insert(Book book);

    /**
     * Marks the entry under the ssid finished. DownloadManager calls it only after the file is in
     * place.
     */
    void updateCompletedFlag(String ssid);

    /** Every book on the shelf, in the order added. */
    List<Book> getAll();
}
