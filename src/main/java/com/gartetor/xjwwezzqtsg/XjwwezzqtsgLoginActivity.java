/*
 * Login screen that reports RESULT_CANCELED on both of its exit paths and replaces the default
 * exit transition with the zoom animation pair.
 */
package com.gartetor.xjwwezzqtsg;

import android.app.Activity;

import com.gartetor.ui.LoginActivity;

public class XjwwezzqtsgLoginActivity extends LoginActivity {

	@Override
	public void closeWithResult() {
		setResult(Activity.RESULT_CANCELED);
		this.finish();
		// The transition override is called after finish() so that it applies to this closing.
		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}
}
