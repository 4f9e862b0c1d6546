package com.gartetor.ui;

import lib.app.web.PageClient;
import lib.app.web.PageView;
import lib.core.ui.BaseActivity;

import android.os.Bundle;
import android.view.View;

import com.gartetor.xjwwezzqtsg.R;

/**
 * Base of the in-app web pages: shows the page of the "url" extra in its web view, with a wait
 * view while it loads; back steps through the page history before it leaves. The subclasses
 * override its steps under three sets of names, so each default hands on to the next: the
 * layout (initContentView, initLayout, setContentLayout), the views (injectViews), the load
 * (loadPage, loadUrl, loadPageUrl) and a step back through the history (goBackIfPossible,
 * navigateBack). The title bar's back button does what back does.
 */
public class WebViewer extends BaseActivity {
    public String url;
    public PageView webView;
    public PageClient webClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: injectViews finds views in the layout, and loadPage needs the
        // webClient that injectViews makes.
        initContentView();
        injectViews();
        loadPage();
    }

    public void initContentView() {
        initLayout();
    }

    public void initLayout() {
        setContentLayout();
    }

    public void setContentLayout() {
        setContentView(R.layout.titled_webview);
    }

    public void injectViews() {
        webView = (PageView) findViewById(R.id.webView);
        webClient = new PageClient(webView, findViewById(R.id.pbWait));
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void loadPage() {
        url = getIntent().getStringExtra("url");
        // Without a "url" extra, nothing is loaded.
        if (url != null) {
            loadUrl(url);
        }
    }

    public void loadUrl(String pageUrl) {
        loadPageUrl(pageUrl);
    }

    public void loadPageUrl(String pageUrl) {
        // The wait view is shown before the load starts.
        webClient.showLoading();
        webView.loadUrl(pageUrl);
    }

    public void goBackIfPossible() {
        navigateBack();
    }

    /**
     * Unlike handleBack, this stays on the screen at the first page.
     */
    public void navigateBack() {
        if (webView.canNavigateBack()) {
            webView.navigateBack();
        }
    }

    public void handleBack() {
        if (webView.canNavigateBack()) {
            webView.navigateBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called. handleBack finishes the screen only when there is no page to go
        // back to.
        handleBack();
    }
}
