package app.main.media.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, so pages change only from code; while it is
 * off, expenseOnTouch makes the pager still take the touches (nothing behind it gets them).
 */
public class LockableViewPager extends ViewPager {
	public boolean forbidenScroll;
	public boolean expenseOnTouch;

	public LockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}

	public void setExpenseOnTouch(boolean expenseOnTouch) {
		this.expenseOnTouch = expenseOnTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !forbidenScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return forbidenScroll ? expenseOnTouch : super.onTouchEvent(ev);
	}
}
