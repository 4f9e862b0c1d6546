/*
 * Holds the school_info and area_info tables in account.db, opened through a single shared helper.
 * Both DAOs read their rows back by column index, so the order of columns in these CREATE
 * statements is part of their contract.
 */
package app.common.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the school and area records the app logs in with.
 */
public class AccountDatabase extends SQLiteOpenHelper {
	private static AccountDatabase instance;

	private AccountDatabase(Context context) {
		super(context, "account.db", null, 1);
	}

	public static synchronized AccountDatabase getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton does not hold on to the screen
			// that first asked for it.
			instance = new AccountDatabase(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: SchoolInfoDao and AreaInfoDao read rows by position, not by name.
		db.execSQL("CREATE TABLE school_info (id INTEGER PRIMARY KEY, name TEXT, url TEXT,"
				+ " search_url TEXT, search_host TEXT, area_id INTEGER, type INTEGER, logo_url TEXT,"
				+ " pinyin TEXT, short_name TEXT, description TEXT, sort_order INTEGER,"
				+ " opac_url TEXT, phone TEXT, address TEXT)");
		db.execSQL("CREATE TABLE area_info (area_id INTEGER PRIMARY KEY, path_suffix TEXT,"
				+ " area_name TEXT, main_host TEXT, book_host TEXT, eng_host TEXT,"
				+ " journal_host TEXT, newspaper_host TEXT, qw_host TEXT, mc_host TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Whether table has a row whose key column equals id. */
	boolean exists(String table, String keyColumn, int id) {
		// Counts the matching rows with a bound argument; for example, exists("area_info",
		// "area_id", 5) is true when at least one row has area_id 5.
		return android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), table,
				keyColumn + " = ?", new String[] { String.valueOf(id) }) > 0;
	}
}
