package com.gartetor.ui;

import app.common.webapp.AppConfig;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartetor.document.WebViewerParams;
import com.gartetor.xjwwezzqtsg.R;

/**
 * Shows a web app under its title: the page at the params' url, or with displayMode 1 the HTML
 * content (or plain note) the params carry. Pages, and the links followed in them, are fetched
 * by the app's own HTTP client and handed to the WebView with their address as base, so they go
 * through the same connection settings as the rest of the app. Scripts run while web apps are
 * enabled (AppConfig, set by the Application).
 */
public class WebAppViewerFragment extends Fragment {
	public WebView webView;
	/**
	 * Bound to the main looper, so results of the fetch thread reach the WebView on the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	public static WebAppViewerFragment newInstance(WebViewerParams params) {
		WebAppViewerFragment fragment = new WebAppViewerFragment();
		Bundle args = new Bundle();
		args.putParcelable("params", params);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.web_app_viewer, container, false);
		WebViewerParams params = getArguments().getParcelable("params");
		((TextView) root.findViewById(R.id.tvWebTitle)).setText(params.title);
		webView = (WebView) root.findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(AppConfig.webAppEnabled);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView loading the link itself, so every followed link
				// also goes through the app's client.
				open(url);
				return true;
			}
		});
		if (params.displayMode == 1) {
			// Content wins over the note. The note is HTML-escaped and wrapped in a pre that keeps
			// its line breaks, and a null note gives an empty pre.
			String html = params.content != null ? params.content
					: "<pre style=\"white-space:pre-wrap\">" + TextUtils.htmlEncode(
							params.noteContent == null ? "" : params.noteContent) + "</pre>";
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		} else {
			open(params.url);
		}
		return root;
	}

	/** Fetches url off the main thread and shows it; a page that can't be had is told in a toast. */
	public void open(final String url) {
		new Thread() {
			@Override
			public void run() {
				final String html = UrlUtils.getContent(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The fragment may have been detached while fetching. Then getActivity
						// would be null.
						if (!isAdded()) {
							return;
						}
						if (html == null) {
							ToastUtil.show(getActivity(), R.string.web_page_failed);
						} else {
							// The page's own url is both the base, so relative links resolve, and
							// the history url, so back returns to it.
							webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", url);
						}
					}
				});
			}
		}.start();
	}

	public boolean canGoBack() {
		// Safe to call before onCreateView has set the view.
		return webView != null && webView.canGoBack();
	}

	public void goBack() {
		webView.goBack();
	}
}
