/*
 * Hosts one search-result fragment whose arguments are the launch extras. The extras of any later
 * intent are merged into the fragments already present.
 */
package com.gartetor.cloud.search;

import shared.app.cloud.search.CloudSearchResultFragment;
import app.common.activity.BaseActivity2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

public class CloudSearchResultActivity extends BaseActivity2 {


	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(getAnimId("scale_in_left"), getAnimId("slide_out_right"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("fragment_container"));
		
		Fragment cloudSearchResultFrgm = new CloudSearchResultFragment();
		cloudSearchResultFrgm.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().replace(getViewId("container"), cloudSearchResultFrgm).commit();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// This flag is added before the extras are read below, so it reaches the fragments
		// together with the new values.
		intent.putExtra("newIntent", true);
		List<Fragment> frgms = getSupportFragmentManager().getFragments();
		if (frgms != null) {
			for (Fragment frgm : frgms) {
				Bundle args = frgm.getArguments();
				if (args != null) {
					// putAll overwrites keys that already exist, so new search values replace the
					// old ones while other arguments stay.
					args.putAll(intent.getExtras());
				} else {
					frgm.setArguments(intent.getExtras());
				}
			}
		}
	}

}
