/*
 * Shows web content under a title bar: it uses the titled_webview layout, puts the intent's
 * "title" extra into the title text, and hides the done button. Back steps through web history
 * first and only finishes, with a custom animation, when there is no history left.
 */
package com.gartetor.ui;

import shared.core.common.ResourceUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class TitledWebViewer extends WebViewer {

	public View titleBar;
	public TextView titleView;

	public String title;

	@Override
	public void goBackIfPossible() {
		if (webView.canNavigateBack()) {
			webView.navigateBack();
		}
	}

	@Override
	public void initLayout() {
		setContentView(ResourceUtils.getResourceId(this, "layout", "titled_webview"));
	}

	@Override
	public void injectViews() {
		// Calls the parent's injection first, then looks up the title views.
		super.injectViews();
		titleBar = findViewById(ResourceUtils.getResourceId(this, "id", "title"));
		titleView = (TextView) findViewById(ResourceUtils.getResourceId(this, "id", "tvTitle"));
		findViewById(ResourceUtils.getResourceId(this, "id", "btnDone")).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (webView.canNavigateBack()) {
			webView.navigateBack();
		} else {
			this.finish();
			// The exit animation is applied right after finish so that it replaces the default
			// transition.
			overridePendingTransition(ResourceUtils.getResourceId(this, "anim", "scale_in_left"), 
					ResourceUtils.getResourceId(this, "anim", "slide_out_right"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		// titleView must already be assigned by injectViews during super.onCreate; a missing extra
		// yields null, which shows an empty title.
		titleView.setText(title);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
