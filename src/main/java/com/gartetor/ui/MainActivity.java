package com.gartetor.ui;

import app.common.account.AccountPrefs;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.gartetor.xjwwezzqtsg.R;

import roboguice.activity.RoboFragmentActivity;

/**
 * The home screen reached after login: greets the reader and opens the app's top-level screens.
 */
public class MainActivity extends RoboFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		((TextView) findViewById(R.id.tvTitle)).setText(
				getString(R.string.welcome, AccountPrefs.getUserName(this)));
	}
}
