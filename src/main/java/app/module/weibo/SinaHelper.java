package app.module.weibo;

import app.sina.weibo.auth.SinaAccessToken;

/**
 * Sina Weibo's helper, one for the service and both screens: holds the access token of the bound
 * account, which ShareJob posts with.
 */
public class SinaHelper implements WeiboHelper {
	/**
	 * Starts non-null, so ShareJob's getAccessToken().getToken() does not throw before any account
	 * is bound.
	 */
	public SinaAccessToken accessToken = new SinaAccessToken("", "0");

	public SinaAccessToken getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(SinaAccessToken accessToken) {
		this.accessToken = accessToken;
	}
}
