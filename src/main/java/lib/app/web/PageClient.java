package lib.app.web;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps a web viewer's pages in its own web view: shows the wait view while a page loads, hides
 * it and tells the screen's listener when the page is there, and steps back in the history.
 */
public class PageClient extends WebViewClient {
    public WebView view;
    public View loadingView;
    public WebListener listener;

    public PageClient(WebView view, View loadingView) {
        this.view = view;
        this.loadingView = loadingView;
        // Registers itself with the view at construction, so a later setWebViewClient on that view
        // replaces it.
        view.setWebViewClient(this);
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public void setWebListener(WebListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        loadingView.setVisibility(View.GONE);
        // The listener is optional. With none set, only the wait view is hidden.
        if (listener != null) {
            listener.onPageFinished(url);
        }
    }
}
