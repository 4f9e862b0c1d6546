/*
 * Provides a ScrollView that takes touches away from its children only when the motion is mainly
 * vertical, leaving horizontal drags to inner views such as horizontal strips.
 */
package com.gartetor.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 只在以纵向为主的手势时拦截触摸事件的ScrollView
 */
public class CustomScrollView extends ScrollView {

	public GestureDetector gestureDetector;

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			float dy=Math.abs(distanceY);
			float dx=Math.abs(distanceX);
			// With distanceX 10 and distanceY 4 this returns false and the child keeps the drag;
			// equal distances also return false.
			if (dy>dx){
				return true;
			}
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if(Math.abs(velocityY)>Math.abs(velocityX)){
				return true;
			}
			// The default listener returns false, so flings that are mostly horizontal are not
			// claimed.
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
		gestureDetector = new GestureDetector(new ScrollGestureListener());
	}
	
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so the detector sees only those events the ScrollView itself
		// would intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

}
