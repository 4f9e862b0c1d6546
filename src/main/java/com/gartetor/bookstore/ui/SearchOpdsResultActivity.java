/*
 * Shows a list of OPDS search or browse results by hosting a single SearchResultFragment under a
 * title bar with a back button. onCreate inflates the layout, then initViews binds the views and
 * the gesture detector, then initData reads the intent extras, sets the title and adds the
 * fragment. initData relies on titleView already being bound, so the two calls must stay in that
 * order.
 */
package com.gartetor.bookstore.ui;

import app.common.activity.BaseActivity2;
import app.feature.bookstore.ui.ActivityGestureListener;
import app.feature.bookstore.ui.SearchResultFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.widget.GestureRelativeLayout;

public class SearchOpdsResultActivity extends BaseActivity2 implements View.OnClickListener{
	
	public ImageView backButton;
	public TextView titleView;
	public FragmentManager fm;
	public GestureDetector gestureDetector;
	public GestureRelativeLayout layout;
	
	public SearchResultFragment fragment;

	public final void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		layout =(GestureRelativeLayout)findViewById(R.id.libContentConter);
		// The detector is handed to the content layout on the next line, so touches on that layout
		// reach ActivityGestureListener.
		gestureDetector=new GestureDetector(this, new ActivityGestureListener(this, this));
		layout.setGestureDetector(gestureDetector);
	}

	public final void initData() {
		OpdsLibraryInfo library = getIntent().getParcelableExtra("lib");
		String keyword = getIntent().getStringExtra("keyWord");
		int seriesId=getIntent().getIntExtra("seriesId", -1);

		// A "lib" extra marks a real search; without it the screen is a plain listing, e.g. no
		// "lib" gives isSearch false and the title comes from the "title" extra.
		boolean isSearch = library != null;
		titleView.setText(library != null ? library.getName() : getIntent().getStringExtra("title"));

		fm = getSupportFragmentManager();
		// On recreation the fragment manager restores the old fragment; a second one would show the
		// results twice.
		fragment = (SearchResultFragment) fm.findFragmentById(R.id.nFragContainer);
		if (fragment != null) {
			return;
		}
		fragment = new SearchResultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("searchUrl", getIntent().getStringExtra("searchPath"));
		bundle.putBoolean("isSearch", isSearch);
		// The keyword is put only when present, so the fragment sees the key absent rather than
		// mapped to null.
		if (keyword != null) {
			bundle.putString("keyWord", keyword);
		}
		// The id defaults to -1 when the extra is missing, so only ids of 0 or more are passed on;
		// a missing extra gives -1 and no "seriesId" argument.
		if (seriesId>-1){
			bundle.putInt("seriesId", seriesId);
		}
		fragment.setArguments(bundle);
		fm.beginTransaction().add(R.id.nFragContainer, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		// The transition is set right after finish so that it applies to this activity's closing.
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_store_search);
		initViews();
		initData();
	}

}
