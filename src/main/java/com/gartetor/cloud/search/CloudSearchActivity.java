/*
 * Search screen for cloud content where the user picks one of two search types from a drop-down
 * popup anchored to a label, then sends that type to the result screen. The type starts from the
 * launching intent's "searchType" extra. The popup writes a new choice into the shared searchType
 * field, and onSearch reads that field when it builds the result bundle.
 */
package com.gartetor.cloud.search;

import shared.app.cloud.search.BaseSearchActivity;
import shared.app.cloud.search.SearchTypeDismissListener;
import app.core.util.DensityUtil;
import shared.core.common.ResourceUtils;
import shared.core.common.widget.ViewFinder;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class CloudSearchActivity extends BaseSearchActivity {

	// 1: cloud files, 2: cloud disks
	public int searchType = 1;

	public TextView tvSearchType;
	/**
	 * Null until the first tap on the type label, then kept and reused for the life of the
	 * activity.
	 */
	public TypePopup typePopup;

	@Override
	public void initViews() {
		super.initViews();
		// Falls back to 1 when the launching intent has no "searchType" extra.
		searchType = getIntent().getIntExtra("searchType", 1);
		
		tvSearchType = (TextView) ViewFinder.fromActivity(this, getViewId("tvSearchType"));
		registerClick(tvSearchType);
		// Has to run after tvSearchType is looked up, because it writes into that view.
		updateSearchTypeText();
	}

	public void updateSearchTypeText() {
		// Only 1 and 2 set a label; any other value leaves the label's current text in place.
		if (searchType == 1) {
			tvSearchType.setText(getStringByName("cloud_file"));
		} else if (searchType == 2) {
			tvSearchType.setText(getStringByName("cloud_disk"));
		}
	}

	public final void showTypePopup() {
		// Creating the popup lazily and reusing it means the dismiss listener is attached only
		// once.
		if (typePopup == null) {
			typePopup = new TypePopup(this);
			typePopup.setOnDismissListener(new SearchTypeDismissListener(this));
		}
		// The offsets of 25dp right and 10dp down are converted to pixels for the current screen
		// density.
		typePopup.showAsDropDown(tvSearchType, DensityUtil.dipToPx(this, 25), DensityUtil.dipToPx(this, 10));
	}

	class TypePopup extends PopupWindow implements View.OnClickListener {

		public TextView btnTypeDisk, btnTypeFile;

		public TypePopup(Context context) {
			super(context);
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewGroup view = (ViewGroup) inflater.inflate(ResourceUtils.getLayoutId(context, "cloud_search_type_menu"), null);
			this.setContentView(view);
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
			// A background drawable combined with outside-touchable lets a touch outside the popup
			// close it.
			this.setBackgroundDrawable(dw);
			this.setOutsideTouchable(true);
			
			btnTypeDisk = (TextView) ViewFinder.fromView(view, getViewId("btnTypeDisk"));
			btnTypeFile = (TextView) ViewFinder.fromView(view, getViewId("btnTypeFile"));
			btnTypeDisk.setOnClickListener(this);
			btnTypeFile.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.equals(btnTypeFile)) {
				CloudSearchActivity.this.searchType = 1;
			} else if (v.equals(btnTypeDisk)) {
				CloudSearchActivity.this.searchType = 2;
			}
			this.dismiss();
		}

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Every click goes to the base handler first; only the type label also opens the popup.
		if (view.equals(tvSearchType)) {
			showTypePopup();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSearch(String key) {
		super.onSearch(key);
		Bundle bundle = new Bundle();
		// The type comes from the field, not the launch intent, so the result screen gets the
		// latest popup choice.
		bundle.putInt("searchType", searchType);
		startResultActivity(bundle, true);
	}


}
