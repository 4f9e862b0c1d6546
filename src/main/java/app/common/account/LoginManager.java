/*
 * Posts the login form from a background thread, then hands the JSON answer back to the main
 * thread through a Handler. On success it saves the account through AccountPrefs and opens the
 * home or reader start screen. On failure it shows a toast, and only when called from the launch
 * screen does it open the login form.
 */
package app.common.account;

import app.common.AppFlags;
import app.common.home.HomeConfig;
import app.common.ui.BaseLogoActivity;
import app.core.reader.ReaderActions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.xjwwezzqtsg.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logs a reader in at the client-services host of the school's area. A login the server takes
 * keeps the account and opens the home screen; one it refuses tells the user why, and from the
 * launch screen goes on to the login form.
 */
public class LoginManager {
	private static LoginManager instance;
	/**
	 * Bound to the main looper, so onAnswer runs on the UI thread, where Toast and startActivity
	 * are called.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void login(final String name, final String password, final SchoolInfo school,
			final AreaInfo area, final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					answer = post("http://" + area.mcHost + area.pathSuffix + "/apis/user/login.jspx",
							new Uri.Builder().appendQueryParameter("loginname", name)
									.appendQueryParameter("password", password)
									.appendQueryParameter("schoolid", String.valueOf(school.id))
									.appendQueryParameter("areaid", String.valueOf(area.areaId))
									.build().getEncodedQuery());
				} catch (Exception e) {
					// Any failure, including a reply that is not JSON, leaves answer null, and
					// onAnswer reports that as having no network.
					e.printStackTrace();
				}
				// Copied into a final variable because answer is reassigned above and the
				// anonymous Runnable can only capture a final local.
				final JSONObject result = answer;
				handler.post(new Runnable() {
					@Override
					public void run() {
						onAnswer(result, school, area, activity);
					}
				});
			}
		}.start();
	}

	private void onAnswer(JSONObject answer, SchoolInfo school, AreaInfo area, Activity activity) {
		// Only result 1 counts as success; a missing result reads as 0 through optInt.
		if (answer != null && answer.optInt("result") == 1) {
			// optString with a null fallback keeps the e-mail null when the server sends none, so
			// getEmail still reports that there is none.
			AccountPrefs.saveAccount(activity, answer.optString("uid"), answer.optString("name"),
					answer.optString("email", null), school.id, area.areaId);
			open(activity, HomeConfig.enabled ? HomeConfig.mainActivityClassName
					: ReaderActions.startClassName);
			return;
		}
		String reason = answer == null ? activity.getString(R.string.login_no_network)
				: answer.optString("errorMsg");
		Toast.makeText(activity, activity.getString(R.string.login_failed, reason),
				Toast.LENGTH_LONG).show();
		// Other screens stay open after the toast so the user can try again.
		if (activity instanceof BaseLogoActivity) {
			open(activity, AppFlags.loginActivityClassName);
		}
	}

	/**
	 * Finishing the current screen keeps Back from returning to it.
	 */
	private void open(Activity activity, String className) {
		activity.startActivity(new Intent().setClassName(activity, className));
		activity.finish();
	}

	private static JSONObject post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until read returns -1 at the end of the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return new JSONObject(body.toString("UTF-8"));
	}
}
