/*
 * Lists the journals of one category, named by the "cId" and "title" extras, in pages, with a
 * toggle between Chinese and foreign journals. loadData starts a JourLoadThread that fetches the
 * current page for the chosen language and posts it to JourHandler, which appends rows to items,
 * the list the adapter shows. Reaching the list bottom posts message 2, which asks for the next
 * page only while fewer than total rows are held. Each new load marks the previous thread
 * cancelled, so a page from a replaced request is not shown.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.shared.resource.ApiUrls;
import base.module.scholarship.ui.JourCategoryAdapter;
import base.module.scholarship.ui.JourGestureListener;
import lib.shared.resource.api.JournalApi;
import lib.app.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JourOneCategoryActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener{
	public GestureDetector gestureDetector;
	public GestureRelativeLayout gestureLayout;
	
	public TextView titleView;
	public TextView languageView;
	public ListView listView;
	public View waitView;
	public JourCategoryAdapter adapter;
	public List<Map<String, Object>> items;	
	public String title;
	public JourLoadThread loadThread;
	public JourHandler handler;
	
	public String categoryId;

	/**
	 * Count returned for the latest page request; 0 after a first load shows the no-resource
	 * toast.
	 */
	public int total = 0;
	public int page = 1;
	/**
	 * Set when the bottom is reached; cleared by message 3 or a language switch.
	 */
	public boolean loading = false;

	/**
	 * Picks the URL template and is passed on to the detail screen.
	 */
	public boolean chinese = true;
	
	// 下拉查看更多
	public View footerView;
	public RelativeLayout footerLoading;
	public Button moreButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_category);
		injectViews();
		handler = new JourHandler();
		items = new ArrayList<Map<String,Object>>();
		adapter = new JourCategoryAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(new CategoryItemClickListener());
		languageView.setOnClickListener(this);
		gestureDetector = new GestureDetector(this, new JourGestureListener(this, this));
		gestureLayout.setGestureDetector(gestureDetector);
		categoryId = getIntent().getStringExtra("cId");
		title = getIntent().getStringExtra("title");
		titleView.setText(title);
		loadData(false);
	}
	
	public final void injectViews() {
		gestureLayout = (GestureRelativeLayout)findViewById(R.id.grlContainer);
		titleView = (TextView) findViewById(R.id.tvTitle);
		languageView = (TextView) findViewById(R.id.tvLanguage);
		languageView.setVisibility(View.VISIBLE);
		listView = (ListView)findViewById(R.id.lvContent);
		waitView = findViewById(R.id.pbWait);
		 // footer
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null);
		footerLoading = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
		moreButton = (Button) footerView.findViewById(R.id.btnMore);
		// injectViews runs before setAdapter, which older Android versions require for
		// addFooterView.
		listView.addFooterView(footerView);
		moreButton.setVisibility(View.GONE);
		footerLoading.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvLanguage) {
			if (chinese) {
				toggleLanguage();
			} else {
				toggleLanguage();
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(totalItemCount > 1 && totalItemCount == firstVisibleItem+visibleItemCount && !loading){
			loading = true;
			footerView.setVisibility(View.VISIBLE);
			footerLoading.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
			// If total rows are already held, message 2 does nothing and loading stays true, so
			// later scrolls ask for no more pages.
			handler.obtainMessage(2).sendToTarget();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public final void toggleLanguage(){
		chinese = !chinese;
		if (chinese) {
			languageView.setText("语言/中文");
		} else {
			languageView.setText("语言/外文");
		}
		// The other language starts again from its first page; loadData(false) clears the old rows
		// through message 1.
		page = 1;
		loading = false;
		if (footerLoading.getVisibility() == View.VISIBLE) {
			footerLoading.setVisibility(View.GONE);
		}
		loadData(false);
	}
	
	public final void loadData(boolean loadMore){
		if(loadThread!=null){
			// Only marks the old thread cancelled. Its network call still runs, but it writes no
			// total and sends no message.
			loadThread.cancel(true);
		}
		loadThread = new JourLoadThread(loadMore);
		loadThread.start();
	}
	
	class JourLoadThread extends Thread{
		public boolean cancelled = false;
		public boolean loadMore = false;
		public JourLoadThread(boolean loadMore) {
			this.loadMore = loadMore;
		}
		public synchronized void cancel(boolean cancel){
			cancelled = cancel;
		}
		
		@Override
		public void run() {
			if(!loadMore){
				handler.obtainMessage(1).sendToTarget();
			}
			ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			String url = "";
			if (chinese) {
				// The template takes categoryId then page, e.g. page 2 of the chosen category.
				url = String.format(ApiUrls.JOUR_CATEGORY_CHINESE_URL, categoryId, page);
			} else {
				url = String.format(ApiUrls.JOUR_CATEGORY_FOREIGN_URL, categoryId, page);
			}
			int count = JournalApi.loadJournalCategoryPage(url, items);
			// The check and the post hold the lock cancel takes, so a superseded page is either
			// dropped or queued before the new load's message 1 clears it.
			synchronized (this) {
				if(cancelled){
					return;
				}
				total = count;
				if(loadMore){
					handler.obtainMessage(3, items).sendToTarget();
				} else {
					handler.obtainMessage(0, items).sendToTarget();
				}
			}
		}
	}
	
	/**
	 * Message codes: 0 first page, 1 clear and show the spinner, 2 bottom reached, 3 next page.
	 */
	class JourHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				waitView.setVisibility(View.GONE);
				addItems((List<Map<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				if (total == 0) {
					ToastUtil.show(JourOneCategoryActivity.this, R.string.no_resource);
				}
				break;
			case 1:
				waitView.setVisibility(View.VISIBLE);
				items.clear();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				addItems((List<Map<String, Object>>) msg.obj);
				adapter.notifyDataSetChanged();
				loading = false;
				break;
			case 2:
				// Example: with 20 rows and total 45, page goes to 2 and a load-more starts; with
				// 45 rows nothing happens.
				if (items.size()<total) {
					page++;
					loadData(true);
				} 
				break;

			default:
				break;
			}
		}

		/**
		 * Copies the rows, then clears the passed list, hides the footer spinner, and removes the
		 * footer once every row is held, e.g. total 25 with 25 rows.
		 */
		public final void addItems(List<Map<String, Object>> items){
			if(items!=null){
				JourOneCategoryActivity.this.items.addAll(items);
				items.clear();
			}
			footerLoading.setVisibility(View.GONE);
			if (total <= JourOneCategoryActivity.this.items.size()) {
				listView.removeFooterView(footerView);
			}
		}
	}
	
	class CategoryItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position>=items.size()){
				return;
			}
			Map<String, Object> item = items.get(position);
			// Each row map holds its JourCategoryInfo under "categoryInfo", which is handed to the
			// detail screen.
			JourCategoryInfo cateInfo = (JourCategoryInfo)item.get("categoryInfo");
			Intent intent = new Intent(JourOneCategoryActivity.this, JourOneCategoryInfoActivity.class);
			intent.putExtra("jourCateInfo", cateInfo);
			intent.putExtra("language_chinese", chinese);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}
}
