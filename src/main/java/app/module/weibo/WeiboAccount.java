package app.module.weibo;

import lib.core.base.util.StringUtils;

/**
 * One weibo account, a row of WeiboAccountDao: type 1 Sina, 2 Tencent, 3 Renren; state 1 once
 * authorised.
 */
public class WeiboAccount {
	public long id;
	/**
	 * Must be 1 to 3: WeiboAccountAdapter picks the platform name at index type - 1.
	 */
	public int type;
	/**
	 * Only 1 counts for isBound; RennLoginListener sets it on sign-in.
	 */
	public int state;
	/**
	 * An empty token means not bound, whatever the state.
	 */
	public String token;
	public String tokenSecret;
	public String accountName;
	/** When the token expires, in ms since the epoch. */
	public long expiresTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	/** Authorised and holding a token: unbinding clears the token but leaves the state. */
	public boolean isBound() {
		return state == 1 && !StringUtils.isEmpty(token);
	}
}
