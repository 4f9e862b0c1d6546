package app.main.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The message bodies already fetched, kept on the device so a message opened again shows at
 * once, without the network.
 */
public class MessageDao extends SQLiteOpenHelper {

	public MessageDao(Context context) {
		// The application context keeps the helper from holding on to an activity.
		super(context.getApplicationContext(), "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is the primary key, so there is at most one stored body per message.
		db.execSQL("CREATE TABLE message_body (id INTEGER PRIMARY KEY, type INTEGER, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The stored body of message id, or null. */
	public MessageBody getBody(long id) {
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT type, content FROM message_body WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			// No row for id gives null; the cursor is closed either way.
			return c.moveToFirst() ? new MessageBody(id, c.getInt(0), c.getString(1)) : null;
		} finally {
			c.close();
		}
	}

	public void insertBody(MessageBody body) {
		ContentValues values = new ContentValues();
		values.put("id", body.id);
		values.put("type", body.type);
		values.put("content", body.content);
		// A body fetched again replaces the stored one rather than failing on the key.
		getWritableDatabase().insertWithOnConflict("message_body", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}
}
