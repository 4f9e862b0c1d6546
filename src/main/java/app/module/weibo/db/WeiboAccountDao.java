package app.module.weibo.db;

import app.module.weibo.WeiboAccount;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The weibo accounts in SQLite (table weibo_account), one store for the application: the service
 * and the manager read and write it as getAll/insert/update, the share screen (which knew it as
 * AccountStore) as getAccount/saveAccount, so an account bound on one screen is bound on both.
 */
public class WeiboAccountDao extends SQLiteOpenHelper {
	private static WeiboAccountDao instance;
	private final Context app;

	private WeiboAccountDao(Context app) {
		// Schema version 1. onUpgrade does nothing, so raising this number alone changes no table.
		super(app, "weibo.db", null, 1);
		this.app = app;
	}

	public static synchronized WeiboAccountDao getInstance(Context context) {
		// Compared by identity. A different application context gets a fresh helper over the same
		// weibo.db file.
		if (instance == null || instance.app != context.getApplicationContext()) {
			instance = new WeiboAccountDao(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// type has INTEGER affinity, so the string argument in getAccount, such as "1", is
		// compared as the integer 1.
		db.execSQL("CREATE TABLE weibo_account (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
				+ " state INTEGER, token TEXT, token_secret TEXT, account_name TEXT, expires_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema so far.
	}

	/** Every account in the order added; null when there is none. */
	public List<WeiboAccount> getAll() {
		// An empty table gives null, not an empty list, so callers must check for null.
		return query(null, null);
	}

	/** The first account of the type ("1", "2" or "3"), or null. */
	public WeiboAccount getAccount(String type) {
		List<WeiboAccount> list = query("type=?", new String[] {type});
		// query never returns an empty list. A non-null list therefore has a first entry, the one
		// with the lowest _id.
		return list == null ? null : list.get(0);
	}

	public void insert(WeiboAccount account) {
		// SQLiteDatabase.insert returns the new _id, or -1 if the row was not added.
		account.id = getWritableDatabase().insert("weibo_account", null, values(account));
	}

	public void update(WeiboAccount account) {
		getWritableDatabase().update("weibo_account", values(account), "_id=?",
				new String[] {String.valueOf(account.id)});
	}

	/** Updates the account if it is stored, else adds it. */
	public void saveAccount(WeiboAccount account) {
		// An id of 0 marks an account not yet stored. AUTOINCREMENT ids start at 1.
		if (account.id == 0) {
			insert(account);
		} else {
			update(account);
		}
	}

	private List<WeiboAccount> query(String where, String[] args) {
		// Ordered by _id, which gives the order the accounts were added.
		Cursor c = getReadableDatabase().query("weibo_account", null, where, args, null, null, "_id");
		List<WeiboAccount> list = new ArrayList<WeiboAccount>();
		while (c.moveToNext()) {
			WeiboAccount a = new WeiboAccount();
			a.id = c.getLong(c.getColumnIndexOrThrow("_id"));
			a.type = c.getInt(c.getColumnIndexOrThrow("type"));
			a.state = c.getInt(c.getColumnIndexOrThrow("state"));
			a.token = c.getString(c.getColumnIndexOrThrow("token"));
			a.tokenSecret = c.getString(c.getColumnIndexOrThrow("token_secret"));
			a.accountName = c.getString(c.getColumnIndexOrThrow("account_name"));
			a.expiresTime = c.getLong(c.getColumnIndexOrThrow("expires_time"));
			list.add(a);
		}
		c.close();
		return list.isEmpty() ? null : list;
	}

	/**
	 * _id is left out, so insert lets the database assign it and update keeps it.
	 */
	private static ContentValues values(WeiboAccount a) {
		ContentValues v = new ContentValues();
		v.put("type", a.type);
		v.put("state", a.state);
		v.put("token", a.token);
		v.put("token_secret", a.tokenSecret);
		v.put("account_name", a.accountName);
		v.put("expires_time", a.expiresTime);
		return v;
	}
}
