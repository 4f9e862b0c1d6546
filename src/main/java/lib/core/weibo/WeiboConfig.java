package lib.core.weibo;

/** The link a share carries when its content has none; unset, the share's own query is used. */
public class WeiboConfig {
	/**
	 * This is static and mutable: whatever sets it last applies to every later share.
	 */
	public static String defaultUrl;
}
