/*
 * Maps AreaInfo objects to and from area_info rows through the shared AccountDatabase. insert
 * stores every host field, and findById rebuilds the object in the constructor's argument order.
 */
package app.common.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.AreaInfo;

/**
 * Reads and writes area records; writing an area that is already there replaces it.
 */
public class AreaInfoDao {
	private static AreaInfoDao instance;
	private final AccountDatabase database;

	private AreaInfoDao(Context context) {
		database = AccountDatabase.getInstance(context);
	}

	public static synchronized AreaInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new AreaInfoDao(context);
		}
		return instance;
	}

	public boolean exists(int id) {
		return database.exists("area_info", "area_id", id);
	}

	public void insert(AreaInfo a) {
		ContentValues v = new ContentValues();
		v.put("area_id", a.areaId);
		v.put("path_suffix", a.pathSuffix);
		v.put("area_name", a.areaName);
		v.put("main_host", a.mainHost);
		v.put("book_host", a.bookHost);
		v.put("eng_host", a.engHost);
		v.put("journal_host", a.journalHost);
		v.put("newspaper_host", a.newspaperHost);
		v.put("qw_host", a.qwHost);
		v.put("mc_host", a.mcHost);
		// CONFLICT_REPLACE deletes any row with the same area_id before inserting, so saving an
		// area twice leaves one row holding the newer values.
		database.getWritableDatabase().insertWithOnConflict("area_info", null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The area with this id, or null when there is none. */
	public AreaInfo findById(int id) {
		// A null column list selects every column in table order, which the positional reads below
		// depend on.
		Cursor c = database.getReadableDatabase().query("area_info", null, "area_id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Indices follow the CREATE TABLE order: 0 area_id, 1 path_suffix, 2 area_name, then
			// the hosts from 3 main_host to 9 mc_host. Reordering the columns would silently swap
			// hosts.
			return new AreaInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getString(5), c.getString(6), c.getString(7),
					c.getString(8), c.getString(9));
		} finally {
			// Runs on both the null return and the normal return, so the cursor is always closed.
			c.close();
		}
	}
}
