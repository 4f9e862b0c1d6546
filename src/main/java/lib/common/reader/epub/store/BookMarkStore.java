/*
 * Keeps the reader's data in one SQLite database of two tables. Marks are rows keyed by id, with
 * kind, book and action as columns for querying and the whole mark as JSON; a deleted mark stays
 * as a row whose action is DELETE, which getMarks leaves out. Preferences and reading records are
 * JSON values in a key-value table, under keys built from user and book. One shared helper is
 * handed out through get.
 */
package lib.common.reader.epub.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's store (SQLite): bookmarks and notes of each book, kept as JSON with their action
 * (deleted ones stay, hidden, for the server to learn of), and each user's preference and
 * reading record of each book.
 */
public class BookMarkStore extends SQLiteOpenHelper {
    static BookMarkStore instance;
    static final Gson GSON = new Gson();

    final Context context;

    BookMarkStore(Context context) {
        super(context, "lib_reader.db", null, 1);
        this.context = context;
    }

    /**
     * One instance per application context: it is rebuilt only when the application context
     * differs, and it holds the application context, not the caller's.
     */
    public static synchronized BookMarkStore get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BookMarkStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE marks (id TEXT PRIMARY KEY, kind INTEGER, book TEXT, action INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the mark (a bookmark, or a note when a PageMark) with its action. */
    public void save(BookMarks mark) {
        ContentValues values = new ContentValues();
        values.put("id", mark.id);
        values.put("kind", mark instanceof PageMark ? 1 : 0);
        values.put("book", mark.book);
        values.put("action", mark.action);
        values.put("json", GSON.toJson(mark));
        // A row with the same id is replaced, so saving a mark again, for example with its action
        // set to delete, overwrites it rather than adding a second row.
        getWritableDatabase().insertWithOnConflict("marks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The book's bookmarks (kind 0) or notes (kind 1) that are not deleted, oldest first. */
    public List<BookMarks> getMarks(String book, int kind) {
        List<BookMarks> marks = new ArrayList<>();
        // Order is by rowid, that is by when each row was last written, since a replace removes
        // the old row and inserts a new one.
        Cursor cursor = getReadableDatabase().query("marks", new String[]{"json"},
                "book = ? AND kind = ? AND action != ?", new String[]{book, String.valueOf(kind),
                        String.valueOf(BookMarks.Action.DELETE.ordinal())}, null, null, "rowid");
        while (cursor.moveToNext()) {
            // Kind 1 rows are read back as PageMark, so notes come back as the type they were
            // saved as.
            marks.add(GSON.fromJson(cursor.getString(0), kind == 1 ? PageMark.class : BookMarks.class));
        }
        cursor.close();
        return marks;
    }

    public Preference getPreference(String user) {
        return get("pref:" + user, Preference.class);
    }

    public void savePreference(String user, Preference preference) {
        put("pref:" + user, preference);
    }

    public ReadingRecord getRecord(String user, String book) {
        // One key per user and book: user u1 and book /b.epub give record:u1:/b.epub.
        return get("record:" + user + ":" + book, ReadingRecord.class);
    }

    public void saveRecord(String user, String book, ReadingRecord record) {
        put("record:" + user + ":" + book, record);
    }

    <T> T get(String key, Class<T> type) {
        Cursor cursor = getReadableDatabase().query("kv", new String[]{"v"}, "k = ?",
                new String[]{key}, null, null, null);
        // No row for the key gives null.
        T value = cursor.moveToFirst() ? GSON.fromJson(cursor.getString(0), type) : null;
        cursor.close();
        return value;
    }

    void put(String key, Object value) {
        ContentValues values = new ContentValues();
        values.put("k", key);
        values.put("v", GSON.toJson(value));
        getWritableDatabase().insertWithOnConflict("kv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
