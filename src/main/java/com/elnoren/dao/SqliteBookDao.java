/*
 * Answers BookDao calls on the book table through SqliteShelfDao's helpers, so it uses the same
 * single database.
 */
package com.elnoren.dao;

import com.elnoren.document.Book;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import common.core.dao.BookDao;

import java.util.List;

/**
 * BookDao on the book table of the app's database, which SqliteShelfDao opens.
 */
@Singleton
public class SqliteBookDao implements BookDao {

    public final SqliteShelfDao db;

    @Inject
    public SqliteBookDao(SqliteShelfDao db) {
        this.db = db;
    }

    @Override
    public boolean exist(String ssid) {
        return db.has("book", ssid);
    }

    @Override
    public void insertIfNotExist(Book book) {
        // OR IGNORE leaves any existing row with the same ssid unchanged.
        db.put("INSERT OR IGNORE INTO book", book);
    }

    @Override
    public List<Book> getByMd5(String md5) {
        // Returns every row whose md5 matches, or an empty list when none does.
        return db.find("book", "md5", md5, SqliteShelfDao.BOOK_INFO_MAPPER);
    }
}
