/*
 * Checks the shelf DAO and the book DAO against a real SQLite database under Robolectric, with
 * both taken from the application's RoboGuice injector. One test stores a shelf record, reads it
 * back through SqliteShelfDao.BOOK_INFO_MAPPER and flags it completed. The other fills the book
 * table with a duplicate ssid and looks rows up by md5. Each test also asserts that a row written
 * through one DAO is not seen through the other.
 */
package com.elnoren.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elnoren.document.Book;

import common.core.dao.BookDao;
import common.reader.dao.ShelfDao;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * The DAOs as the screens get them (the application injector built from roboguice_modules),
 * on a real SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteShelfDaoTest {
    /**
     * Taken from the Robolectric application, so both DAO lookups in a test go through the same
     * injector.
     */
    private final RoboInjector injector = RoboGuice.getInjector(RuntimeEnvironment.getApplication());

    private static Book book(String ssid, String title, String md5) {
        Book book = new Book();
        book.ssid = ssid;
        book.title = title;
        book.md5 = md5;
        return book;
    }

    @Test
    public void shelfStoresFindsAndCompletesABook() {
        ShelfDao shelf = injector.getInstance(ShelfDao.class);
        // Two lookups yield the same object, so the shelf DAO is bound as a single instance in
        // this injector.
        assertSame(shelf, injector.getInstance(ShelfDao.class));
        assertFalse(shelf.isExist("s1"));
        // A null ssid answers false instead of throwing.
        assertFalse(shelf.isExist(null));

        Book book = book("s1", "书名", null);
        book.bookProtocol = "http://opds.example/b.epub";
        book.pageNum = 20;
        shelf.insert(book);
        assertTrue(shelf.isExist("s1"));
        Book found = shelf.get("s1", SqliteShelfDao.BOOK_INFO_MAPPER);
        assertEquals("书名", found.title);
        assertEquals("http://opds.example/b.epub", found.bookProtocol);
        assertEquals(20, found.pageNum);
        // completed is 0 after a plain insert and reads 1 once updateCompletedFlag has run below.
        assertEquals(0, found.completed);
        assertNull(shelf.get("s2", SqliteShelfDao.BOOK_INFO_MAPPER));

        shelf.updateCompletedFlag("s1");
        assertEquals(1, shelf.get("s1", SqliteShelfDao.BOOK_INFO_MAPPER).completed);
        // The book table is apart from the shelf.
        assertFalse(injector.getInstance(BookDao.class).exist("s1"));
    }

    @Test
    public void bookTableKeepsTheFirstRecordAndFindsByMd5() {
        BookDao books = injector.getInstance(BookDao.class);
        books.insertIfNotExist(book("s1", "first", "m1"));
        // insertIfNotExist keys on ssid, so this second s1 row is dropped and s1 keeps the title
        // first. s2 shares md5 m1 and is added, so getByMd5("m1") returns 2 rows with first ahead.
        books.insertIfNotExist(book("s1", "second", "m1"));
        books.insertIfNotExist(book("s2", "other", "m1"));
        assertTrue(books.exist("s1"));
        assertFalse(books.exist("s3"));

        List<Book> found = books.getByMd5("m1");
        assertEquals(2, found.size());
        assertEquals("first", found.get(0).title);
        assertTrue(books.getByMd5("m2").isEmpty());
        assertFalse(injector.getInstance(ShelfDao.class).isExist("s1"));
    }
}
