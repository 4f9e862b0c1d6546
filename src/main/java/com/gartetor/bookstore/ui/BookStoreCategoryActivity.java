/*
 * Lists the categories of one OPDS library passed in the "lib" extra and opens the books of a
 * tapped category. initData binds an adapter over the categories list and starts a
 * CategoryLoadTask on the library's logoUrl, which reports through a CategoryLoadListener given
 * this activity. At most one load task is tracked: a running one is cancelled before a new one
 * starts, and again in onDestroy. A tapped category's name and the incoming bookType extra are
 * forwarded to BookCateDetailInfoActivity, and the search button hands the library to
 * ActivityHelper.
 */
package com.gartetor.bookstore.ui;

import common.core.helper.ActivityHelper;
import app.common.activity.BaseActivity2;
import common.lib.bookstore.task.CategoryLoadTask;
import common.lib.bookstore.ui.CategoryGestureListener;
import common.lib.bookstore.ui.CategoryLoadListener;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.document.RssCataInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示书库分类
 */
public class BookStoreCategoryActivity extends BaseActivity2 implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public TextView titleView;
	public ImageView backButton;
	public ImageView searchButton;
	public ListView categoryListView;
	public CategoryAdapter categoryAdapter;

	public GestureRelativeLayout gestureLayout;
	public GestureDetector gestureDetector;

	/**
	 * The same list instance is given to CategoryAdapter, so whatever is added to it is what the
	 * list view shows once the adapter is notified.
	 */
	public List<RssCataInfo> categories;

	public OpdsLibraryInfo library;
	
	public CategoryLoadTask loadTask;
	public View loadingView;
	
	public Context context = this;

	public final void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.btnBack);
		searchButton = (ImageView) findViewById(R.id.btnSearch);

		searchButton.setVisibility(View.VISIBLE);
		
		categoryListView=(ListView)findViewById(R.id.categoryListView);
		
		loadingView = findViewById(R.id.pbContentWait);
	}

	public final void initListeners() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		categoryListView.setOnItemClickListener(this);
		
		gestureLayout = (GestureRelativeLayout) findViewById(R.id.libContentConter);
		gestureDetector = new GestureDetector(this, new CategoryGestureListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);
	}

	public final void initData() {
		categories=new ArrayList<RssCataInfo>();
		categoryAdapter=new CategoryAdapter(categories);
		categoryListView.setAdapter(categoryAdapter);
		
		// Without a library extra the title is not set and nothing is loaded, and the search
		// button then returns without acting.
		library = getIntent().getParcelableExtra("lib");
		if (library != null) {
			titleView.setText(library.getName());
			// The URL loaded is the library's logoUrl, which the five-argument OpdsLibraryInfo
			// constructor fills from its renewUrl argument.
			loadCategories(library.getLogoUrl());
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
	
	public final void loadCategories(String url)
	{
		// Cancels the previous task while it is still running.
		if(null != loadTask && loadTask.isRunning())
			loadTask.cancel(true);

		// Each call replaces loadTask, so only the newest task is tracked; the URL is passed as
		// the single execute argument.
		loadTask = new CategoryLoadTask(new CategoryLoadListener(this));
		loadTask.execute(new String[]{url});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnBack) {			
			finish();
		} else if (viewId == R.id.btnSearch) {
			if (library == null) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("lib", library);
			ActivityHelper.getInstance().startForResult(context, intent,
					-1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_source_category);
		initViews();
		initListeners();
		initData();
	}

	/**
	 * A load task still running at this point is cancelled after super.onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(null != loadTask && loadTask.isRunning())
			loadTask.cancel(true);
	}

	/**
	 * Checks the network first and shows a toast instead of opening anything when it is
	 * unavailable. The bookType extra this activity received (default 1) is passed on unchanged,
	 * and BookCateDetailInfoActivity turns it into its search URL.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!UrlUtils.isNetworkAvailable(context)) {
			ToastUtil.showNoNetwork(context);
			return;
		}
		RssCataInfo info = categories.get(position);
		if (info != null) {
			Intent goBookList = new Intent(context, BookCateDetailInfoActivity.class);
			goBookList.putExtra("cataName", info.getName());
			goBookList.putExtra("bookType", getIntent().getIntExtra("bookType", 1));
			startActivity(goBookList);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}
	
	/**
	 * Adapter over the activity's category list. getItemId is the row position, and rows are
	 * reused through a ViewHolder kept in each view's tag.
	 */
	public class CategoryAdapter extends BaseAdapter{
    	public List<RssCataInfo> categories;
    	public LayoutInflater inflater;
    	
    	public CategoryAdapter(List<RssCataInfo> categories){
    		this.categories=categories;
    		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}
		@Override
		public int getCount() {
			return categories.size();
		}
		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated and given a holder only when no view is recycled; a recycled
			// view already carries its holder as its tag.
			ViewHolder holder = null;
			if(convertView ==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.opds_search_book_list_item, null);
				holder.nameView=(TextView)convertView.findViewById(R.id.tvRssCataItemName);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			RssCataInfo info=categories.get(position);
			if(info!=null){
				holder.nameView.setVisibility(View.VISIBLE);
				holder.nameView.setText(info.getName());
			}
			
			return convertView;
		}
		class ViewHolder{
			public TextView nameView;
		}
    }

}
