/*
 * A TextView acting as a spinner: a click shows a ListPopup built around an inflated ListView, and
 * the text shows the chosen item of a BaseAdapter. The adapter is given to both the popup and this
 * view, so setAdapter must come before setSelection or any other selection text update. Item
 * clicks in the popup go to a SpinnerItemListener built with this spinner. The two static helpers
 * expose the private text update and the item listener to code outside the class.
 */
package com.gartetor.scholarship.widget;

import app.core.scholarship.widget.ListPopup;
import app.core.scholarship.widget.SpinnerItemListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarshipbase.R;

public class MySpinner extends TextView implements View.OnClickListener {
	public ListPopup popup;
	public ShowPopupListener showPopupListener;
	public BaseAdapter adapter;
	public ItemSelectedListener itemSelectedListener;
	public View anchorView;
	public View parentView;
	public int popGravity;
	
	public MySpinner(Context context) {
		super(context);
		init();
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Builds the popup once per instance; the view listens to its own clicks to open it.
	 */
	public final void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		ListView lv = (ListView) inflater.inflate(R.layout.listview, null);
		popup = new ListPopup(lv);
		popup.setOnItemClickListener(new SpinnerItemListener(this));
		setOnClickListener(this);
	}

	// Static access for listeners outside this class
	public static void applySelectionText(MySpinner spinner, int position) {
		spinner.setSelectionText(position);
	}

	public static ItemSelectedListener itemSelectedListenerOf(MySpinner spinner) {
		return spinner.itemSelectedListener;
	}

	/**
	 * The show listener is notified before the popup opens. anchorView takes precedence over
	 * parentView, and with neither set a click only notifies.
	 */
	@Override
	public void onClick(View v) {
		if (showPopupListener != null) {
			showPopupListener.onShow();
		}
		if(anchorView != null) {
			popup.showAsDropDown(anchorView);
		} else if(parentView != null) {
			popup.showAtLocation(parentView, popGravity, 0, 0);
		} 
		
	}
	
	public View getAnchorView() {
		return anchorView;
	}

	public void setAnchorView(View anchorView) {
		this.anchorView = anchorView;
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Shows the first item's text at once, so the adapter must not be empty.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		popup.setAdapter(adapter);
		setSelectionText(0);
	}
	
	/**
	 * Keeps the popup's selection and the shown text in step.
	 */
	public void setSelection(int position) {
		popup.setSelection(position);
		setSelectionText(position);
	}
	
	/**
	 * The adapter's items must be Strings, or this cast fails.
	 */
	private void setSelectionText(int position) {
		setText((String) adapter.getItem(position));
	}
	
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	public int getPopGravity() {
		return popGravity;
	}

	public void setPopGravity(int popGravity) {
		this.popGravity = popGravity;
	}

	public View getParentView() {
		return parentView;
	}

	public void setOnShowPopupWindowListener(ShowPopupListener l) {
		showPopupListener = l;
	}
	
	public ShowPopupListener getOnShowPopupWindowListener() {
		return showPopupListener;
	}
	
	public void setOnItemSelectedListener(ItemSelectedListener l) {
		itemSelectedListener = l;
	}
	
	public ItemSelectedListener getOnItemSelectedListener() {
		return itemSelectedListener;
	}
	
	public static interface ShowPopupListener {
		void onShow();
	}
	
	public static interface ItemSelectedListener {
		void onItemSelected(View v, int position);
	}
	
}
