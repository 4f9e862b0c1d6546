/*
 * Shows the upload file fragment in the container layout and plays a custom animation pair when
 * the screen closes.
 */
package com.gartetor.cloud.upload;

import shared.app.cloud.upload.UploadFileFragment;
import app.common.activity.BaseActivity2;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

public class UploadActivity extends BaseActivity2 {

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the transition applies to this closing screen.
		overridePendingTransition(getAnimId("scale_in_left"), getAnimId("slide_out_right"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("fragment_container"));
		UploadFileFragment fileMgr = new UploadFileFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(getViewId("container"), fileMgr).commit();
	}

	

}
