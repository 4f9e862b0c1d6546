package app.module.weibo;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.core.util.DensityUtil;

/** Closes the screen on a fling to the right of at least 100 dp, more across than down. */
public class WeiboGestureListener extends GestureDetector.SimpleOnGestureListener {
	public Context context;
	public Activity activity;

	public WeiboGestureListener(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only rightward distance counts, at least 100 dp converted to pixels. Sideways versus
		// down is judged by velocity, not by distance moved. A null e1 never finishes the screen.
		if (e1 != null && e2.getX() - e1.getX() > DensityUtil.dp2px(context, 100)
				&& Math.abs(velocityX) > Math.abs(velocityY)) {
			activity.finish();
			return true;
		}
		return false;
	}
}
