package app.main.ui;

import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppViewerFragment;

/**
 * Makes the fragment WebAppCommonViewer shows: the app has one web-app fragment for every kind
 * of page the params describe.
 */
public class WebFragmentFactory {

	/**
	 * Every kind of params gets the same fragment class; only the params differ.
	 */
	public static WebAppViewerFragment newInstance(WebViewerParams params) {
		return WebAppViewerFragment.newInstance(params);
	}
}
