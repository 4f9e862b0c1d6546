/*
 * Runs the Sina OAuth code flow in a web view. prepareUrl builds the authorize URL from the client
 * id, a code response type, the redirect and mobile display, and each URL being loaded is checked
 * against redirectUrl. When a URL starts with it, the code is parsed into a Bundle, an AuthThread
 * is started with that Bundle and this activity, and loading stops. Cookies for the authorization
 * site are cleared on create with cookies refused, and cleared again on destroy with cookies
 * accepted.
 */
package com.gartetor.weibo;

import lib.core.util.Logger;
import lib.common.share.AppKeys;
import lib.core.ui.BaseWebActivity;
import lib.core.weibo.AuthThread;
import lib.sina.sdk.auth.OAuthParams;
import lib.sina.sdk.auth.util.OAuthUrlUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WeiboSinaAuthActivity extends BaseWebActivity {
	
	public final String logTag = WeiboSinaAuthActivity.class.getSimpleName();
	public Context context;
	/**
	 * Any loading URL that begins with this prefix is handled as the authorization result, not
	 * shown as a page.
	 */
	public static String redirectUrl = "http://www.redirect.example";
	public static String authorizeUrl = "https://open.weibo.cn/oauth2/authorize";
	public static String accessTokenUrl = "https://open.weibo.cn/oauth2/access_token";

	@Override
	public void onUrlLoading(WebView view, String url) {
		super.onUrlLoading(view, url);
		if (url.startsWith(redirectUrl)) {
			handleRedirect(view, url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
	
	public final void handleRedirect(WebView view, String url) {
		// The code is read from the redirect URL, and the exchange that follows runs on a separate
		// AuthThread.
		Bundle params = OAuthUrlUtils.parseCode(url);
		startAuthThread(params);
		// Stopping prevents the web view from loading the redirect target itself.
		view.stopLoading();
	}
	
	@Override
	public void prepareUrl() {
		OAuthParams params = new OAuthParams();
		params.put("client_id", AppKeys.clientId);
		params.put("response_type", "code");
		params.put("redirect_uri", redirectUrl);
		params.put("display", "mobile");
		// Stored in the inherited loadUrl field for the base class.
		loadUrl = authorizeUrl + "?" + OAuthUrlUtils.buildQuery(params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Cookies are refused and session cookies removed, so each login starts without a saved
		// session.
		syncCookies(context, "https://open.weibo.cn", false);
		WebSettings settings = webHelper.getWebView().getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		initWebView();
	}
	
	public void initWebView(){

	}

	@Override
	public void onDestroy() {
		// Cookies are accepted again on exit.
		syncCookies(context, "https://open.weibo.cn", true);
		super.onDestroy();
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
	
	public final void startAuthThread(Bundle params) {
        new AuthThread(WeiboSinaAuthActivity.this, params).start();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * 清除会话cookie和该地址的cookie并同步，accept决定之后是否接受cookie
	 */
	public static void syncCookies(Context ctx, String url,boolean accept){  
        // CookieSyncManager.createInstance has to run before getInstance is called below.
        CookieSyncManager.createInstance(ctx);   
        CookieManager cookieManager = CookieManager.getInstance();   
        cookieManager.setAcceptCookie(accept);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, null);   
        
        CookieSyncManager.getInstance().sync();   
	}
	
	@Override
	public void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		Logger.log(logTag, "ssl error code:"+error.getPrimaryError());
		// An untrusted certificate cancels the load; other SSL errors go to the base handler.
		if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
			// 不信任的证书不继续加载
			handler.cancel();
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}
}
