/*
 * Shows the nationwide holdings for the book whose id arrives as the "dxNumber" intent extra, in
 * an expandable list of groups with child rows. onCreate binds empty group and child lists to a
 * CollectionAdapter and then starts a CollectionLoader thread. That thread fetches the data into
 * its own local lists and posts them to the CollectionHandler. addGroups and addChildren move
 * posted items into the lists the adapter holds. The static getters and push methods give other
 * classes access to this activity's state.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.ui.BackClickListener;
import common.app.scholarship.ui.CollectionAdapter;
import common.app.scholarship.ui.CollectionGestureListener;
import common.app.scholarship.ui.CollectionHandler;
import lib.shared.resource.api.JournalApi;
import lib.core.util.Logger;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import java.util.ArrayList;
import java.util.List;

public class BookNationwideCollected extends BaseActivity {
	
	public Button backButton;
	public TextView titleView;
	public ExpandableListView provinceList;
	public View waitView;
	public ArrayList<String> groupList;
	public ArrayList<List<String>> childList;
	public CollectionAdapter adapter;
	public CollectionLoader loadThread;
	public String dxNumber;
	public GestureDetector gestureDetector;
	/**
	 * Built when the activity object is constructed, so it already exists when the loader thread
	 * starts posting from onCreate.
	 */
	public Handler handler = new CollectionHandler(this);
	public static String baseUrl = ApiUrls.NATIONWIDE_COLLECTED_URL;
	
	/**
	 * Every touch goes to the gesture detector first, and a gesture it consumes never reaches the
	 * views. gestureDetector is set in onCreate, before any touch can arrive.
	 */
	public boolean dispatchTouchEvent(MotionEvent event)
	  {
	    if (this.gestureDetector.onTouchEvent(event))
	      return true;
	    return super.dispatchTouchEvent(event);
	  }
	
	public final void startLoading() {
		loadThread = new CollectionLoader();
		loadThread.start();
	}
	
	public final void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("全国馆藏");
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new BackClickListener(this));
		provinceList = (ExpandableListView) findViewById(R.id.exlvProvince);
		waitView = findViewById(R.id.pbWait);
	}

	/**
	 * The transition override must come right after finish so that it applies to this activity's
	 * exit.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * The order matters here. initViews must run before setAdapter because it finds provinceList.
	 * Both lists must exist before the adapter is built around them. startLoading comes last so
	 * that dxNumber is set before the thread reads it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_collected);
		initViews();
		Intent intent = getIntent();
		dxNumber = intent.getStringExtra("dxNumber");
		gestureDetector = new GestureDetector(this, new CollectionGestureListener(this, this));
		groupList = new ArrayList<String>();
		childList = new ArrayList<List<String>>();
		adapter = new CollectionAdapter(this, groupList, childList);
		provinceList.setAdapter(adapter);
		startLoading();
	}
	
	class CollectionLoader extends Thread {
		public void run() {
			handler.obtainMessage(1).sendToTarget();
			ArrayList<String> groups = new ArrayList<String>();
			ArrayList<List<String>> children = new ArrayList<List<String>>();
			// The id is appended to the base URL by plain concatenation, so a missing extra puts
			// the text "null" into the URL.
			String detailStr = baseUrl + dxNumber;
			JournalApi.getCollections(groups, children, detailStr);
			Logger.log("Book", "groupList.size()=" +groups.size()+ " , childList.size()=" + children.size());
			// Both posts use message 2, with arg1 and arg2 telling them apart: 1 marks groups and
			// 2 marks children. Groups are posted first, so they are queued before children.
			handler.obtainMessage(2, 1, 1, groups).sendToTarget();
			handler.obtainMessage(2, 2, 2, children).sendToTarget();
		}
	}
	
	public static View getWaitView(BookNationwideCollected activity)
	{
		return activity.waitView;
	}
	
	public static CollectionAdapter getAdapter(BookNationwideCollected activity)
	{
		return activity.adapter;
	}
	
	public static Handler getHandler(BookNationwideCollected activity)
	{
		return activity.handler;
	}
	
	public static String getBaseUrl()
	{
		return BookNationwideCollected.baseUrl;
	}
	
	public static String getDxNumber(BookNationwideCollected activity)
	{
		return activity.dxNumber;
	}
	
	public static void pushGroups(BookNationwideCollected activity, ArrayList<String> groups)
	{
		activity.addGroups(groups);
	}
	
	/**
	 * An empty input leaves groupList unchanged. Otherwise the items are copied into the list the
	 * adapter shows, and the source is cleared so that passing the same list again adds nothing.
	 * The adapter is not notified here.
	 */
	public final void addGroups(ArrayList<String> groups)
	{
		if (groups.size() <= 0)
			return;
		this.groupList.addAll(groups);
		groups.clear();
	}
	
	public static void pushChildren(BookNationwideCollected activity, ArrayList<List<String>> children)
	{
		activity.addChildren(children);
	}
	
	public final void addChildren(ArrayList<List<String>> children)
	{
		if (children.size() <= 0)
			return;
		this.childList.addAll(children);
		children.clear();
	}

}
