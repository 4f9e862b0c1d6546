/*
 * Opens a web page inside a fragment: onCreate builds WebViewerParams from the intent, then places
 * the fragment from the overridable createFragment into the container. Back presses and activity
 * results are passed to that fragment.
 */
package com.gartetor.ui;

import app.common.activity.BaseActivity2;
import shared.core.common.ResourceUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gartetor.document.WebViewerParams;
import com.gartetor.xjwwezzqtsg.R;

public class WebAppViewerActivity extends BaseActivity2 {
	
	public WebViewerParams params;
	public WebAppViewerFragment fragment;
	
	/**
	 * Hook that subclasses override to supply a different fragment for the same params.
	 */
	public WebAppViewerFragment createFragment() {
		return WebAppViewerFragment.newInstance(params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_app_viewer);
		params = getIntent().getParcelableExtra("webViewerParams");
		// A bare "url" extra is used only when it is non-empty; otherwise params stays null and no
		// fragment is added.
		if (params == null) {
			String url = getIntent().getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {
				String title = getIntent().getStringExtra("title");
				params = new WebViewerParams();
				params.setUrl(url);
				params.setTitle(title);
			}
		}
		if (null != params) {
			fragment = createFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "scale_in_left"), 
				ResourceUtils.getResourceId(this, "anim", "slide_out_right"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the fragment; super.onActivityResult is not called.
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back moves through the fragment's history while it can go back, and otherwise closes the
		// activity.
		if (fragment == null || !fragment.canGoBack()) {
			super.onBackPressed();
		} else {
			fragment.goBack();
		}
	}
	
}
