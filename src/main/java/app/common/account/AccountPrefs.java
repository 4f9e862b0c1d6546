package app.common.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.gartetor.xjwwezzqtsg.R;

/**
 * The signed-in account and the school and area it belongs to. Until a login stores others, the
 * school and area are this build's own, which the launch screen seeds.
 */
public class AccountPrefs {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("account", Context.MODE_PRIVATE);
	}

	public static int getSchoolId(Context context) {
		// Without a stored value the build's resource is parsed; a resource that is not a whole
		// number throws NumberFormatException.
		return prefs(context).getInt("schoolId",
				Integer.parseInt(context.getString(R.string.own_school_id)));
	}

	public static int getAreaId(Context context) {
		return prefs(context).getInt("areaId",
				Integer.parseInt(context.getString(R.string.own_area_id)));
	}

	/**
	 * Null until saveAccount has run.
	 */
	public static String getUid(Context context) {
		return prefs(context).getString("uid", null);
	}

	public static String getUserName(Context context) {
		return prefs(context).getString("name", null);
	}

	/** The address document delivery sends to; none until a login gives one. */
	public static String getEmail(Context context) {
		return prefs(context).getString("email", null);
	}

	public static void saveAccount(Context context, String uid, String name, String email,
			int schoolId, int areaId) {
		// All five values go in one apply, so they are saved together; the disk write happens in
		// the background.
		prefs(context).edit().putString("uid", uid).putString("name", name)
				.putString("email", email).putInt("schoolId", schoolId).putInt("areaId", areaId)
				.apply();
	}
}
