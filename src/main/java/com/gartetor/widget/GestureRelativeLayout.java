/*
 * A RelativeLayout that takes over a touch gesture from its children once the finger has moved
 * further horizontally than vertically, and feeds the events it handles to an optional
 * GestureDetector. intercepted holds that decision for the current gesture, and downX and downY
 * hold the point where it began.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GestureRelativeLayout extends RelativeLayout{

    public GestureDetector gestureDetector;

	public int intercepted = 0;
    public int downX;
    public int downY;
    
	public GestureRelativeLayout(Context context) {
		super(context);
	}

	public GestureRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		
		final int action = event.getAction();
		
		// Once a gesture has been claimed, later moves are not measured again.
		if(action == MotionEvent.ACTION_MOVE && intercepted != 0)
		{
			return false;
		}
		
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				intercepted = 0;
				if(gestureDetector != null) {
					// The down is passed on here because, while a child handles the gesture, this
					// view's onTouchEvent never sees it, and the detector needs the down to make
					// sense of later events.
					gestureDetector.onTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int absY = Math.abs(downY - y);
                int absX = Math.abs(downX - x);
                // Example: down at (100, 100), move to (130, 110): absX 30 > absY 10, so the
                // gesture is claimed; an equal distance on both axes does not claim it.
                if (absX > absY ) {
                    intercepted = 1;
                }
                break;
			case MotionEvent.ACTION_CANCEL:
                intercepted = 0;
                break;
            case MotionEvent.ACTION_UP:
                intercepted = 0;
                break;
		}

        return intercepted != 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
	
	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
	
}
