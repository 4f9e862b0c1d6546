package app.main.media.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, so pages change only from code; while it is
 * off, consumeTouchesWhenLocked makes the pager still take the touches (nothing behind it gets them).
 */
public class LockableViewPager extends ViewPager {
	public boolean swipeLocked;
	public boolean consumeTouchesWhenLocked;

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeLocked(boolean swipeLocked) {
		this.swipeLocked = swipeLocked;
	}

	public void setConsumeTouchesWhenLocked(boolean consumeTouchesWhenLocked) {
		this.consumeTouchesWhenLocked = consumeTouchesWhenLocked;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked the pager never takes touches from its children, so no swipe can start.
		return !swipeLocked && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While locked, true swallows the touch so nothing behind the pager gets it; false passes
		// it on.
		return swipeLocked ? consumeTouchesWhenLocked : super.onTouchEvent(ev);
	}
}
