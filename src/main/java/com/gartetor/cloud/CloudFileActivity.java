/*
 * Hosts one CloudFileFragment that gets all of the launching intent's extras as its arguments, and
 * closes with a slide-out transition.
 */
package com.gartetor.cloud;

import app.common.activity.BaseActivity2;
import app.feature.cloud.CloudFileFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CloudFileActivity extends BaseActivity2 {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(getAnimResId("scale_in_left"), getAnimResId("slide_out_right"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId("fragment_container"));
		
		Fragment fragment = new CloudFileFragment();
		fragment.setArguments(getIntent().getExtras());
		// replace removes any fragment already in the container before adding this one.
		getSupportFragmentManager().beginTransaction().replace(getViewResId("container"), fragment).commit();
	}

}
