package lib.core.weibo;

import android.app.Activity;
import android.content.Context;

import app.module.weibo.WeiboGestureListener;

/** The share screen's swipe: a fling to the right closes it, as on the account manager. */
public class ShareGestureListener extends WeiboGestureListener {
	/**
	 * Nothing is added to WeiboGestureListener; all of the swipe behaviour is inherited from it.
	 */
	public ShareGestureListener(Context context, Activity activity) {
		super(context, activity);
	}
}
