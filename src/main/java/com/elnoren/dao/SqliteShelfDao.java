/*
 * Keeps books in books.db at version 1, in two tables with identical columns keyed by ssid. This
 * class serves the shelf table as ShelfDao, and SqliteBookDao reaches the book table only through
 * the package-private put, has and find. COLUMNS fixes one column order shared by put's bound
 * values, BOOK_INFO_MAPPER's indexes and every SELECT, so all three must change together.
 */
package com.elnoren.dao;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.document.Book;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import common.reader.dao.ShelfDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's book database and its ShelfDao: an SQLiteOpenHelper with the shelf table and the
 * book table (read through SqliteBookDao), both holding a Book's fields under its ssid. One
 * instance for the app, bound in DaoModule.
 */
@Singleton
public class SqliteShelfDao extends SQLiteOpenHelper implements ShelfDao {

    /**
     * Thirteen names. put's thirteen placeholders and the mapper's indexes 0 to 12 follow this
     * order.
     */
    static final String COLUMNS = "ssid,title,author,publisher,publishdate,bookProtocol,pdzUrl,"
            + "classify,cover,md5,pageNum,completed,fromType";

    /** Maps a row selected with COLUMNS, in that order, to a Book. */
    public static final RowMapper<Book> BOOK_INFO_MAPPER = new RowMapper<Book>() {
        @Override
        public Book map(Cursor c) {
            Book book = new Book();
            book.ssid = c.getString(0);
            book.title = c.getString(1);
            book.author = c.getString(2);
            book.publisher = c.getString(3);
            book.publishdate = c.getString(4);
            book.bookProtocol = c.getString(5);
            book.pdzUrl = c.getString(6);
            book.classify = c.getString(7);
            book.cover = c.getString(8);
            book.md5 = c.getString(9);
            book.pageNum = c.getInt(10);
            book.completed = c.getInt(11);
            book.fromType = c.getInt(12);
            return book;
        }
    };

    @Inject
    public SqliteShelfDao(Application context) {
        // Raising this version number is what would make SQLiteOpenHelper call onUpgrade.
        super(context, "books.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ssid is the primary key, so each table holds at most one row per ssid.
        String columns = " (ssid TEXT PRIMARY KEY, title TEXT, author TEXT, publisher TEXT,"
                + " publishdate TEXT, bookProtocol TEXT, pdzUrl TEXT, classify TEXT, cover TEXT,"
                + " md5 TEXT, pageNum INTEGER, completed INTEGER, fromType INTEGER)";
        // This runs only when books.db is first created, so a schema change here never reaches an
        // existing database file.
        db.execSQL("CREATE TABLE shelf" + columns);
        db.execSQL("CREATE TABLE book" + columns);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /** Runs "INSERT ... INTO table" with the book's fields as parameters. */
    final void put(String insertInto, Book b) {
        getWritableDatabase().execSQL(insertInto + " (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {b.ssid, b.title, b.author, b.publisher, b.publishdate, b.bookProtocol,
                        b.pdzUrl, b.classify, b.cover, b.md5, b.pageNum, b.completed, b.fromType});
    }

    final boolean has(String table, String ssid) {
        // A null ssid returns false without running any query.
        return ssid != null && DatabaseUtils.queryNumEntries(getReadableDatabase(), table,
                "ssid=?", new String[] {ssid}) > 0;
    }

    final <T> List<T> find(String table, String column, String value, RowMapper<T> mapper) {
        List<T> list = new ArrayList<T>();
        // Table and column names are concatenated into the SQL while the value is bound. The shown
        // callers pass fixed names.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM " + table
                + " WHERE " + column + "=?", new String[] {value});
        try {
            while (c.moveToNext()) {
                list.add(mapper.map(c));
            }
        } finally {
            // Closing the cursor in finally still releases it when the mapper throws.
            c.close();
        }
        return list;
    }

    @Override
    public boolean isExist(String id) {
        return has("shelf", id);
    }

    @Override
    public <T> T get(String id, RowMapper<T> mapper) {
        List<T> list = find("shelf", "ssid", id, mapper);
        // The ssid key allows at most one row, so the first row is the book. The result is null
        // when the shelf lacks that ssid.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void insert(Book book) {
        // OR REPLACE overwrites an existing row in full, including its completed flag.
        put("INSERT OR REPLACE INTO shelf", book);
    }

    @Override
    public void updateCompletedFlag(String ssid) {
        // Changes no row when the ssid is not on the shelf.
        getWritableDatabase().execSQL("UPDATE shelf SET completed=1 WHERE ssid=?", new Object[] {ssid});
    }

    @Override
    public List<Book> getAll() {
        List<Book> list = new ArrayList<Book>();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM shelf", null);
        try {
            while (c.moveToNext()) {
                list.add(BOOK_INFO_MAPPER.map(c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
