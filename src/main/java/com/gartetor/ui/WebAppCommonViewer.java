/*
 * Keeps WebAppViewerActivity's parameter handling but builds its fragment through
 * WebFragmentFactory.
 */
package com.gartetor.ui;

import app.main.ui.WebFragmentFactory;

public class WebAppCommonViewer extends WebAppViewerActivity {

	public String TAG = WebAppCommonViewer.class.getSimpleName();
	

	@Override
	public WebAppViewerFragment createFragment() {
		return WebFragmentFactory.newInstance(params);
	}

}
