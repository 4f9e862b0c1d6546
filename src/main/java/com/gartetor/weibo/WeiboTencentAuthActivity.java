/*
 * Shows the Tencent authorization page for the OAuth object passed in as "oauth" and checks every
 * page start for a URL containing access_token=. When one appears, the token part is parsed into
 * that same object, and the fragment is turned into a query so name and nick can be read. All
 * three are returned with result code 2, and the screen closes.
 */
package com.gartetor.weibo;

import lib.core.ui.BaseWebActivity;
import lib.core.util.Logger;
import lib.app.util.UrlUtils;
import lib.tencent.weibo.oauth.TencentOAuth;
import lib.tencent.weibo.oauth.TencentOAuthUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public class WeiboTencentAuthActivity extends BaseWebActivity {

	public static final String logTag = WeiboTencentAuthActivity.class.getSimpleName();

	public TencentOAuth oauthToken;
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.debug(logTag, "start url:" + url);
		// Only the part from access_token= onward is handed to the parser.
		int tokenUrlIndex = url.indexOf("access_token=");
		if (tokenUrlIndex != -1) {
			String tokenString = url.substring(url.indexOf("access_token="));
			TencentOAuthUtils.parseToken(tokenString, oauthToken);
			Intent intent = new Intent();
			intent.putExtra("oauth", oauthToken);
			Logger.print(url);
			// Turning # into ? lets the fragment's values be read as query parameters.
			String newURL = url.replace("#", "?");
			String name = UrlUtils.getParam(newURL, "name");
			String nick = UrlUtils.getParam(newURL, "nick");
			intent.putExtra("name", name);
			intent.putExtra("nick", nick);
			// WeiboShareActivity reads the token only when the result code is 2.
			setResult(2, intent);
			finish();
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug(logTag, "finish url:" + url);
		super.onPageFinished(view, url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must put a TencentOAuth under "oauth"; this object is both the source of the
		// authorize URL and the target of the parsed token.
		oauthToken = (TencentOAuth) getIntent().getExtras().getSerializable("oauth");
		String authorizeUrl = TencentOAuthUtils.buildAuthorizeUrl(oauthToken);
		Logger.print("debug", authorizeUrl);
		Logger.debug(logTag, "WebView Starting....");
		webHelper.loadUrl(authorizeUrl);
		initWebView();
	}
	
	public void initWebView() {
	}
	
    @Override  
    public void onReceivedError(WebView view, int errorCode, String description,  
            String failingUrl) {
    	Logger.debug(logTag, "onReceivedError url:" + failingUrl);
    	super.onReceivedError(view, errorCode, description, failingUrl); 
    }
    
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		Logger.debug(logTag, "ssl error code:"+error.getPrimaryError());
		if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
			// 不信任的证书不继续加载
			handler.cancel();
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}
}
