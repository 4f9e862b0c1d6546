/*
 * Takes the reader's name and password and hands them to LoginManager, with the school and area
 * whose ids AccountPrefs holds, each looked up through its DAO. The back button closes the form as
 * cancelled.
 */
package com.gartetor.ui;

import app.common.account.AccountPrefs;
import app.common.account.LoginManager;
import app.common.account.db.AreaInfoDao;
import app.common.account.db.SchoolInfoDao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.gartetor.xjwwezzqtsg.R;

/**
 * The login form: the reader's name and password, logged in at the current school and area.
 * Closing it without logging in reports the result as cancelled.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	public EditText nameView;
	public EditText passwordView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		nameView = (EditText) findViewById(R.id.etUserName);
		passwordView = (EditText) findViewById(R.id.etPassword);
		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			closeWithResult();
			return;
		}
		// The fields' text is passed as typed, empty or not, along with this activity.
		LoginManager.getInstance().login(nameView.getText().toString(),
				passwordView.getText().toString(),
				SchoolInfoDao.getInstance(this).findById(AccountPrefs.getSchoolId(this)),
				AreaInfoDao.getInstance(this).findById(AccountPrefs.getAreaId(this)), this);
	}

	public void closeWithResult() {
		// Lets a caller that started this form for a result tell a back press apart.
		setResult(RESULT_CANCELED);
		finish();
	}
}
