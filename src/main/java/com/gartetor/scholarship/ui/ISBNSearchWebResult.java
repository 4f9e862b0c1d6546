/*
 * Shows the web page whose address arrives in the "gcUrl" extra, stepping back through the page
 * history before leaving.
 */
package com.gartetor.scholarship.ui;

import android.os.Bundle;

import com.gartetor.scholarship.R;
import com.gartetor.ui.WebViewer;

public class ISBNSearchWebResult extends WebViewer {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void loadPage() {
		url = getIntent().getStringExtra("gcUrl");
		loadUrl(url);
	}

	@Override
	public void handleBack() {
		if (webView.canNavigateBack()) 
			webView.navigateBack();
		else
			finish();
	}

	@Override
	public void initContentView() {
		setContentView(R.layout.isbnsearch_webview);
	}

	@Override
	public void onBackPressed() {
		// At the first page this uses WebViewer's own handleBack, not the override above.
		if (webView.canNavigateBack()) 
			webView.navigateBack();
		else
			super.handleBack();
	}
	
}
