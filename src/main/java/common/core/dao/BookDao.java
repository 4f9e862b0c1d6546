package common.core.dao;

import com.elnoren.document.Book;

import java.util.List;

/**
 * The books the reader knows (opened or downloaded), keyed by ssid. Injected;
 * com.elnoren.dao.SqliteBookDao stores it in SQLite.
 */
public interface BookDao {

    /**
     * True when a book with this ssid is stored.
     */
    boolean exist(String ssid);

    /** Stores the book unless one with its ssid is already there. */
    void insertIfNotExist(Book book);

    /** Every book with the md5; empty, never null, when there is none. */
    List<Book> getByMd5(String md5);
}
