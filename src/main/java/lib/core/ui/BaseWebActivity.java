package lib.core.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartetor.xjwwezzqtsg.R;

import lib.app.util.ToastUtil;

/**
 * A screen showing web pages: the "title" extra over a WebView whose page events come to the on*
 * methods a subclass overrides. The first page is the one prepareUrl() puts in loadUrl, or one
 * the subclass loads through webHelper. The Weibo sign-in pages are built on it.
 */
public class BaseWebActivity extends Activity {
    /** Holds the page's WebView. */
    public static class WebHelper {
        /**
         * Set in onCreate and null before that, so loadUrl must not be called any earlier.
         */
        public WebView webView;

        public WebView getWebView() {
            return webView;
        }

        public void loadUrl(String url) {
            webView.loadUrl(url);
        }
    }

    public WebHelper webHelper = new WebHelper();
    public String loadUrl;
    public View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold tvTitle, pbLoading and wvContent, because all three are looked up
        // and cast without checks.
        setContentView(R.layout.base_web);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        progressView = findViewById(R.id.pbLoading);
        webHelper.webView = (WebView) findViewById(R.id.wvContent);
        // Every page event is routed to an overridable method, so subclasses need no WebViewClient
        // of their own.
        webHelper.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                onUrlLoading(view, url);
                // Returning true means the view never navigates on its own: onUrlLoading decides,
                // and its default loads the link in place.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BaseWebActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                BaseWebActivity.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                BaseWebActivity.this.onReceivedSslError(view, handler, error);
            }
        });
        // Runs after the WebView is ready, so a subclass may load through webHelper here instead
        // and leave loadUrl null.
        prepareUrl();
        if (loadUrl != null) {
            webHelper.loadUrl(loadUrl);
        }
    }

    /** Sets loadUrl to the first page; by default there is none. */
    public void prepareUrl() {
    }

    /** A link followed in the page: loaded in the same view. */
    public void onUrlLoading(WebView view, String url) {
        view.loadUrl(url);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A subclass that overrides these methods and skips super must show and hide the spinner
        // itself.
        progressView.setVisibility(View.VISIBLE);
    }

    public void onPageFinished(WebView view, String url) {
        progressView.setVisibility(View.GONE);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        progressView.setVisibility(View.GONE);
        // The platform's error description is shown to the user as it is.
        ToastUtil.show(this, description);
    }

    /** A page whose certificate fails is not shown. */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() stops the load; proceed() is never called here.
        handler.cancel();
    }
}
