package app.module.weibo;

import lib.tencent.weibo.oauth.TencentOAuth;

/**
 * Tencent Weibo's helper, one for the service and both screens: holds the OAuth state the
 * sign-in page starts from and fills, which ShareJob posts with.
 */
public class TencentHelper implements WeiboHelper {
	/**
	 * Starts non-null; setOAuth replaces the object ShareJob reads its token from.
	 */
	public TencentOAuth oauth = new TencentOAuth();

	public TencentOAuth getOAuth() {
		return oauth;
	}

	public void setOAuth(TencentOAuth oauth) {
		this.oauth = oauth;
	}
}
