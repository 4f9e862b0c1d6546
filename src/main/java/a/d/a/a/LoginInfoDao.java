package a.d.a.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartetor.bookstore.document.OpdsLoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The OPDS sites' database (opds.db): the logins saved per site, kept here, and the sites'
 * cached search addresses (SiteInfoDao). Rows are keyed by Codec.encode(site address).
 */
public class LoginInfoDao extends SQLiteOpenHelper {

    public LoginInfoDao(Context context) {
        // Version 1 of opds.db; SiteInfoDao opens the same file through this class.
        super(context, "opds.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created here because the site table's DAO shares this helper's schema.
        db.execSQL("CREATE TABLE login (key TEXT PRIMARY KEY, username TEXT, password TEXT, url TEXT)");
        db.execSQL("CREATE TABLE site (key TEXT PRIMARY KEY, url TEXT, remark TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far.
    }

    /**
     * key is the primary key, so the list holds at most one row; null when none is saved.
     */
    public OpdsLoginInfo getLoginInfo(String key) {
        List<OpdsLoginInfo> list = find("WHERE key=?", new String[] {key});
        return list.isEmpty() ? null : list.get(0);
    }

    public List<OpdsLoginInfo> getAllLoginInfo() {
        return find("", null);
    }

    /** Replaces the login saved under the same key. */
    public void saveLoginInfo(OpdsLoginInfo info) {
        // key is the primary key, so an existing row for the site is replaced whole.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO login (key, username, password, url) VALUES (?,?,?,?)",
                new Object[] {info.key, info.username, info.password, info.url});
    }

    /**
     * where is appended to the SELECT as given and may be empty; args fill its '?' placeholders.
     */
    final List<OpdsLoginInfo> find(String where, String[] args) {
        List<OpdsLoginInfo> list = new ArrayList<OpdsLoginInfo>();
        Cursor c = getReadableDatabase().rawQuery("SELECT username, password, url, key FROM login " + where, args);
        try {
            while (c.moveToNext()) {
                // The SELECT's column order must match the OpdsLoginInfo constructor's argument
                // order.
                list.add(new OpdsLoginInfo(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
            }
        } finally {
            // Runs even when a row fails to build, so the cursor never stays open.
            c.close();
        }
        return list;
    }
}
