package lib.core.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.module.weibo.ShareJob;

import com.gartetor.weibo.WeiboSinaAuthActivity;

import lib.app.util.UrlUtils;
import lib.common.share.AppKeys;

import org.json.JSONObject;

/**
 * Exchanges the code the Sina sign-in page redirected with for an access token (a POST to
 * WeiboSinaAuthActivity.accessTokenUrl) and closes the page with it: RESULT_OK and the String
 * extras "access_token", "expires_in" and "uid". Without a token the page closes with no result.
 */
public class AuthThread extends Thread {
	public WeiboSinaAuthActivity activity;
	public Bundle codeParams;

	public AuthThread(WeiboSinaAuthActivity activity, Bundle codeParams) {
		this.activity = activity;
		this.codeParams = codeParams;
	}

	@Override
	public void run() {
		// Stays null on any failure, and the page then closes without setResult, which leaves
		// RESULT_CANCELED unless a result was set earlier.
		Intent result = null;
		try {
			// A blocking network call, which is why this runs on its own thread. Every value is
			// URL-encoded, and redirect_uri must match the one the sign-in page used.
			JSONObject answer = ShareJob.post(WeiboSinaAuthActivity.accessTokenUrl,
					"grant_type=authorization_code&client_id=" + UrlUtils.encode(AppKeys.clientId)
					+ "&client_secret=" + UrlUtils.encode(AppKeys.clientSecret)
					+ "&code=" + UrlUtils.encode(codeParams.getString("code"))
					+ "&redirect_uri=" + UrlUtils.encode(WeiboSinaAuthActivity.redirectUrl));
			// Only access_token is required. A missing expires_in or uid comes through as "" from
			// optString.
			if (answer.has("access_token")) {
				result = new Intent().putExtra("access_token", answer.getString("access_token"))
						.putExtra("expires_in", answer.optString("expires_in"))
						.putExtra("uid", answer.optString("uid"));
			}
		} catch (Exception e) {
			// no answer: no token
		}
		final Intent data = result;
		// setResult and finish run on the UI thread, and setResult has to come before finish for
		// the result to be delivered.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (data != null) {
					activity.setResult(Activity.RESULT_OK, data);
				}
				activity.finish();
			}
		});
	}
}
