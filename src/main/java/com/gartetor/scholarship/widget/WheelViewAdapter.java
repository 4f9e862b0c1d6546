package com.gartetor.scholarship.widget;

/**
 * What a WheelView shows: how many items, and the text of each.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * index runs from 0 to getItemsCount() - 1. WheelView asks for no other index.
	 */
	String getItem(int index);
}
