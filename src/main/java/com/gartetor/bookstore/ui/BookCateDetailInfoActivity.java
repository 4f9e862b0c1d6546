/*
 * Shows the books of one category by hosting a SearchFragment. The category name and an int book
 * type arrive as intent extras. The type picks the search URL from BookStoreUrls, and the
 * URL-encoded name is passed as the keyword with isSearch set to false. onCreate must run
 * initViews, initListeners and initData in that order, since the later steps use the views found
 * first.
 */
package com.gartetor.bookstore.ui;

import app.common.activity.BaseActivity2;
import common.lib.bookstore.BookStoreUrls;
import common.lib.bookstore.ui.CateGestureListener;
import common.lib.bookstore.ui.SearchFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BookCateDetailInfoActivity extends BaseActivity2 implements
		View.OnClickListener {
	public TextView titleView;
	public ImageView backButton;
	
	public FragmentManager fragmentManager;
	public SearchFragment searchFragment;

	public GestureRelativeLayout gestureLayout;
	public GestureDetector gestureDetector;

	public final void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.btnBack);

	}

	public final void initListeners() {
		backButton.setOnClickListener(this);
		
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.libContentConter);
		// Touches on the content layout go to a GestureDetector driven by CateGestureListener.
		gestureDetector = new GestureDetector(this, new CateGestureListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);
	}

	public final void initData() {
		Intent intent = getIntent();
		String cataName = intent.getStringExtra("cataName");
		
		// A missing bookType extra defaults to 1, the same default BookStoreCategoryActivity uses
		// when it forwards the value.
		int type = getIntent().getIntExtra("bookType", 1);
		
		String searchUrl;
		searchUrl = BookStoreUrls.buildSearchUrl(String.valueOf(type));
		
		titleView.setText(cataName);
		fragmentManager = getSupportFragmentManager();
		
		searchFragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putString("searchUrl", searchUrl);
		args.putBoolean("isSearch", false);
		String encode = cataName;
		// The name is URL-encoded as UTF-8, so "Science Fiction" is passed as "Science+Fiction";
		// if encoding throws, the raw name is kept.
		try {
			encode = URLEncoder.encode(cataName, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		args.putString("keyWord", encode);
		searchFragment.setArguments(args);
		fragmentManager.beginTransaction().add(R.id.nFrangentContainer, searchFragment)
				.commit();
		
	}

	/**
	 * Every exit through finish, including the btnBack click, plays the slide-out animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnBack) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_book_detail);
		initViews();
		initListeners();
		initData();
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
	}


}
