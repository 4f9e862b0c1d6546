package app.feature.util;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Plays a view's enter animation (an anim resource) as it is shown.
 */
public class ViewAnimUtils {
	/**
	 * anim must be an anim resource id; loadAnimation throws Resources.NotFoundException when it
	 * is not one.
	 */
	public static void playEnterAnimation(View view, int anim) {
		view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), anim));
	}
}
