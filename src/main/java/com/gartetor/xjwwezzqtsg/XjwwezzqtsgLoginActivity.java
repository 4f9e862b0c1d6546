package com.gartetor.xjwwezzqtsg;

import android.app.Activity;

import com.gartetor.ui.LoginActivity;

/**
 * Login screen that plays a zoom transition on every exit and reports the result as cancelled.
 */
public class XjwwezzqtsgLoginActivity extends LoginActivity {

	@Override
	public void closeWithResult() {
		this.finish();
		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		setResult(Activity.RESULT_CANCELED);
	}
}
