package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab indicator of the cloud disk's tab host: a text under an icon, both following the tab's
 * selected state.
 */
public class TabButton extends TextView {

	public TabButton(Context context) {
		super(context);
	}

	public TabButton(Context context, AttributeSet attrs) {
		// Used when a layout inflates the tab indicator.
		super(context, attrs);
	}
}
