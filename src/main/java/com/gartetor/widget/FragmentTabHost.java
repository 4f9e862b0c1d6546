package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab host of the cloud disk screen, as its layout names it: tabs that each show a fragment
 * in the content container.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	/**
	 * Used when a layout inflates the tab host.
	 */
	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
