/*
 * Shows the categories of one channel (book, journal, video or newspaper) named in the starting
 * Intent, and opens a channel-specific screen when a row is tapped. onResume starts a
 * CateLoadThread, which fetches categories off the UI thread and posts the result to CateHandler
 * under a message code. The handler is the only code that changes cateInfos, the list the
 * CateInfoAdapter shows, so list changes happen on the main thread. Only the newspaper channel
 * pages: onScroll raises page and starts a load-more thread, and the footer is removed once total
 * rows are held.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.core.util.Logger;
import base.core.category.document.CategoryEntry;
import app.core.video.parser.CategoryParser;
import base.module.scholarship.ui.CateInfoAdapter;
import base.module.scholarship.ui.CategoryGestureListener;
import lib.shared.resource.api.JournalApi;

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
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	
	/**
	 * Tag passed to Logger by loadCategories.
	 */
	public String tag = CategoryActivity.class.getSimpleName();
	
	public TextView titleView;
	public ListView listView;
	public View waitView;
	/**
	 * Shared with the adapter; cleared and filled only inside CateHandler, and read by
	 * onItemClick.
	 */
	public List<CateInfo> cateInfos;
	public CateInfoAdapter adapter;
	public CateLoadThread loadThread;
	public GestureDetector gestureDetector;
	public GestureRelativeLayout gestureLayout; 
	public CateHandler handler;
	
	public String title;
	public String channel;
	/**
	 * For the newspaper channel this is a format string that receives page; other channels use it
	 * as given.
	 */
	public String cateUrl;
	
	// 下拉查看更多
	public View footerView;
	public RelativeLayout footerLoading;
	public Button moreButton;
	/**
	 * One-based newspaper page number put into cateUrl; raised before each load-more.
	 */
	public int page = 1;
    /**
     * Newspaper item count returned by the API, written on the load thread and compared with
     * cateInfos.size() on the main thread to decide whether more pages exist.
     */
    public int total = 0;
	/**
	 * Set when the list bottom is reached and cleared only by message 4, so one page request runs
	 * at a time.
	 */
	public boolean loading = false;
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_category);
		initViews();
		title = getIntent().getStringExtra("title");
		channel = getIntent().getStringExtra("channel");
		cateUrl = getIntent().getStringExtra("cateUrl"); 
		this.cateInfos = new ArrayList<CateInfo>();
		handler = new CateHandler();
		adapter = new CateInfoAdapter(this, cateInfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		gestureDetector = new GestureDetector(this, new CategoryGestureListener(this,this));
		gestureLayout.setGestureDetector(gestureDetector);
		titleView.setText(title);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer view takes the position after the last category, so with 10 rows a tap at
		// position 10 lands here and does nothing.
		if(position>=cateInfos.size()){
			return;
		}
		CateInfo cateInfo = cateInfos.get(position);
		String categoryId = cateInfo.getCId();
		Intent intent = null;
		// Newspaper passes the whole CateInfo and starts at once; book, journal and video fall
		// through to the shared extras below, and any other channel leaves intent null so nothing
		// opens.
		if (channel == "book" || channel.equals("book")) {
			intent = new Intent(this, SearchCategoryActivity.class);
			intent.putExtra("isBackToResource", false);
		} else if (channel == "journal" || channel.equals("journal")) {
			intent = new Intent(this, JourOneCategoryActivity.class);
			intent.putExtra("title", cateInfo.getName());
		}else if (channel == "video"||channel.equals("video")) {
			intent = new Intent(this, SearchVideoActivity.class);
			intent.putExtra("isBackToResource", false);
		}else if (channel == "newspaper" || channel.equals("newspaper")) {
			intent = new Intent(this, NewspaperOneCategoryInfoActivity.class);
			intent.putExtra("npCategoryInfo", cateInfo);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
			return;
		}
		if(intent!=null){
			intent.putExtra("title", cateInfo.getName());
			intent.putExtra("cId", categoryId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}

	@Override
	public void onResume() {
		// Loads only when the list is empty and no load is running, so coming back to this screen
		// keeps rows loaded earlier and a first load still under way is not doubled.
		if (cateInfos.isEmpty() && (loadThread == null || !loadThread.isAlive())) {
			startLoad(false);
		}
		super.onResume();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Paging applies only to the newspaper channel.
		if(channel == "newspaper" || channel.equals("newspaper"))
		{
			//如果listview从上滚动到最下面，则加载数据
           if( totalItemCount > 1 && totalItemCount==firstVisibleItem+visibleItemCount && !loading){
       	        // totalItemCount includes the footer, so more than 1 means at least one category
       	        // row; with 20 rows the test holds once firstVisibleItem plus visibleItemCount
       	        // reaches 21.
       	        footerLoading.setVisibility(View.VISIBLE);
       	        loading = true;
       	        // When total is already reached, loading stays true, so no further page is asked
       	        // for.
       	        if(total > cateInfos.size()){
	                page++;
	                startLoad(true);
        	    }
            }
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
			
	public final void initViews(){
		gestureLayout = (GestureRelativeLayout)findViewById(R.id.grlContainer);
		titleView = (TextView)findViewById(R.id.tvTitle);
		listView = (ListView)findViewById(R.id.lvContent);
		waitView = findViewById(R.id.pbWait);
		
		 // footer
        footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null);
		footerLoading = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
		moreButton = (Button) footerView.findViewById(R.id.btnMore);
		// initViews runs before setAdapter in onCreate, which older Android versions require for
		// addFooterView.
		listView.addFooterView(footerView);
		// The more button is never shown; the footer only shows its spinner while a page loads.
		moreButton.setVisibility(View.GONE);
		footerLoading.setVisibility(View.GONE);
	}
	
	/**
	 * 开始加载
	 */
	public final void startLoad(boolean loadMore) {
		// Kept so onResume can tell whether a load is still running.
		loadThread = new CateLoadThread(loadMore);
		loadThread.start();
	}
	
	class CateLoadThread extends Thread{
		public boolean loadMore = false; 
		public  CateLoadThread(boolean loadMore) {
			this.loadMore = loadMore;
		}
		
		@Override
		public void run() {
			if(!loadMore){
				// Only a first load shows the spinner and clears old rows; a load-more keeps the
				// rows already shown.
				handler.obtainMessage(1).sendToTarget();
			}
			// Video categories come back as CategoryEntry and are converted by message 2;
			// newspaper results use messages 3 and 4; book and journal use message 0, with a null
			// list for any other channel.
			if (channel == "video" || channel.equals("video")) {
				ArrayList<CategoryEntry> res = loadCategories(cateUrl);
				handler.obtainMessage(2, res).sendToTarget();
			}
			else if (channel == "newspaper"|| channel.equals("newspaper")) 
			{
				ArrayList<CateInfo> categoryInfos = new ArrayList<CateInfo>();
				// The current page fills the placeholder in cateUrl, and total is replaced by the
				// count the API returns for that request.
				total = JournalApi.loadNewspaperCategories(String.format(cateUrl,page), categoryInfos);
				if(loadMore){
					handler.obtainMessage(4, categoryInfos).sendToTarget();
				} else {
					handler.obtainMessage(3, categoryInfos).sendToTarget();
				}	
			}
			else {
				List<CateInfo> list = null;
				if (channel == "book" || channel.equals("book")) {
					list = JournalApi.getBookCategories(cateUrl);
				} else if (channel == "journal" || channel.equals("journal")) {
					list = JournalApi.getJournalCategories(cateUrl);
				}
				handler.obtainMessage(0, list).sendToTarget();
			}
		}
	}
	
	/**
	 * Message codes: 0 book or journal list, 1 start of a first load, 2 video list, 3 first
	 * newspaper page, 4 next newspaper page.
	 */
	class CateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 0:
				waitView.setVisibility(View.GONE);
				addAndClear((List<CateInfo>) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				waitView.setVisibility(View.GONE);
				addCategories((ArrayList<CategoryEntry>)msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				waitView.setVisibility(View.VISIBLE);
				cateInfos.clear();
				adapter.notifyDataSetChanged();
				break;
			case 3:
				waitView.setVisibility(View.GONE);
				appendCateInfos((List<CateInfo>)msg.obj);
				// A first page holding every item ends the paging as message 4 does.
				if(total <= cateInfos.size()){
					listView.removeFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				break;
			case 4:
				footerLoading.setVisibility(View.GONE);
				appendCateInfos((List<CateInfo>)msg.obj);
				if(total <= cateInfos.size()){
					listView.removeFooterView(footerView);
				}
				adapter.notifyDataSetChanged();
				// Cleared last, after rows and footer are updated, so the next scroll to the
				// bottom can ask for another page.
				loading = false;
				break;
			}
		}

		/**
		 * Copies only the id and name of each entry into a new CateInfo; a null list adds nothing
		 * but the spinner is still hidden.
		 */
		public final void addCategories(ArrayList<CategoryEntry> categoryEntrys) {
			if(categoryEntrys!=null){
				for(CategoryEntry cateEntry: categoryEntrys) {
					CateInfo item = new CateInfo();
					item.setCId(cateEntry.getId());
					item.setName(cateEntry.getName());
					cateInfos.add(item);
				}
			}
		}
		/**
		 * cateInfos,list 合并后清空list
		 * @param list
		 */
		public final void addAndClear(List<CateInfo> list) {
			if(list!=null){
				cateInfos.addAll(list);
				list.clear();
			}
		}
				
		/**
		 * Unlike addAndClear, leaves the passed list untouched.
		 */
		public final void appendCateInfos(List<CateInfo> list) {
			if(list!=null){
				cateInfos.addAll(list);
			}
		}
		
	}
	
	//加载video频道的分类
	public final ArrayList<CategoryEntry> loadCategories(String url) {
		try {
			Logger.log(tag, "get-CategoryName");
			CategoryParser cp = new CategoryParser();
			cp.parse(url);
			int errorCode = cp.getErrorCode();
			if (errorCode != 0) {
				if (errorCode == -1) {
					Logger.log(tag, "初始化失败！-get-CategoryName");
				} else if (errorCode == 1) {
					Logger.log(tag, "下载失败！-get-CategoryName");
				} else if (errorCode == 2) {
					Logger.log(tag, "数据长度为0-get-CategoryName");
				} else {
					Logger.log(tag, "解析失败！-get-CategoryName");
				}
				return null;
			}
			
			ArrayList<CategoryEntry> serListCate = cp.getEntries();
			if (serListCate != null) {
				int num = serListCate.size();
				Logger.log(tag, "get-CategoryName serListCate length is:" + num);
			}
			return serListCate;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
