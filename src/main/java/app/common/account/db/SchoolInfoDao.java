/*
 * Maps SchoolInfo objects to and from school_info rows through the shared AccountDatabase. insert
 * writes all fifteen fields, and findById rebuilds them in the constructor's argument order.
 */
package app.common.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartetor.school.document.SchoolInfo;

/**
 * Reads and writes school records; writing a school that is already there replaces it.
 */
public class SchoolInfoDao {
	private static SchoolInfoDao instance;
	private final AccountDatabase database;

	private SchoolInfoDao(Context context) {
		database = AccountDatabase.getInstance(context);
	}

	public static synchronized SchoolInfoDao getInstance(Context context) {
		if (instance == null) {
			instance = new SchoolInfoDao(context);
		}
		return instance;
	}

	public boolean exists(int id) {
		return database.exists("school_info", "id", id);
	}

	public void insert(SchoolInfo s) {
		ContentValues v = new ContentValues();
		v.put("id", s.id);
		v.put("name", s.name);
		v.put("url", s.url);
		v.put("search_url", s.searchUrl);
		v.put("search_host", s.searchHost);
		v.put("area_id", s.areaId);
		v.put("type", s.type);
		v.put("logo_url", s.logoUrl);
		v.put("pinyin", s.pinyin);
		v.put("short_name", s.shortName);
		v.put("description", s.description);
		// The object's order field is stored in the sort_order column.
		v.put("sort_order", s.order);
		v.put("opac_url", s.opacUrl);
		v.put("phone", s.phone);
		v.put("address", s.address);
		// With CONFLICT_REPLACE, a school whose id is already stored is deleted and inserted
		// again, so repeated saves keep one row with the latest values.
		database.getWritableDatabase().insertWithOnConflict("school_info", null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The school with this id, or null when there is none. */
	public SchoolInfo findById(int id) {
		// Passing null for the columns returns all fifteen in table order, which the positional
		// getters rely on.
		Cursor c = database.getReadableDatabase().query("school_info", null, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// Positions match the CREATE TABLE order. The integers are at 0 (id), 5 (area_id), 6
			// (type) and 11 (sort_order), and every other position is text. Moving a column in the
			// schema would give the wrong value or the wrong type here.
			return new SchoolInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), c.getInt(5), c.getInt(6), c.getString(7), c.getString(8),
					c.getString(9), c.getString(10), c.getInt(11), c.getString(12),
					c.getString(13), c.getString(14));
		} finally {
			// Runs on both the null return and the normal return, so the cursor is always closed.
			c.close();
		}
	}
}
