package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's on/off switch, as layouts name it (settings rows, document delivery).
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	/**
	 * Used when a layout inflates the switch.
	 */
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
