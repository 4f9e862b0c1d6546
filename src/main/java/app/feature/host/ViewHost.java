package app.feature.host;

import android.view.View;

/**
 * A screen that lays panels over its content, sliding them in and out with the given animations.
 */
public interface ViewHost {
	/**
	 * anim is an anim resource id, played as child appears over the content.
	 */
	void addChildView(View child, int anim);

	/**
	 * child is a view added earlier with addChildView; it slides out with anim before it goes.
	 */
	void removeChildView(View child, int anim);
}
