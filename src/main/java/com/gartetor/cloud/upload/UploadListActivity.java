/*
 * Shows the upload list fragment in the container layout and closes with the same animation pair
 * as the upload screen.
 */
package com.gartetor.cloud.upload;

import shared.app.cloud.upload.UploadListFragment;
import app.common.activity.BaseActivity2;

import android.os.Bundle;

public class UploadListActivity extends BaseActivity2 {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(getAnimId("scale_in_left"), getAnimId("slide_out_right"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("fragment_container"));
		UploadListFragment fragment = new UploadListFragment();
		// replace() removes any fragment already in the container before this one is added.
		getSupportFragmentManager().beginTransaction().replace(getViewId("container"), fragment).commit();
	}

}
