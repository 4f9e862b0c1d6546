/*
 * Shows the years of one journal on a wheel and the issues of a year as a paged grid. onCreate
 * reads the journal id, title and language flag and starts a loader in "catalog" mode for the year
 * list. CatalogHandler takes each result on the UI thread: the year list fills the wheel and
 * triggers a second loader for the first year's issues, and the issue list is split into grid
 * pages of pageSize with one indicator dot per page. Loaders run on their own threads and report
 * only through message codes. openCatalog builds the URL for one issue and opens
 * SearchJournalCategoryActivity with it.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.app.journal.ui.CataloguePagerAdapter;
import lib.app.journal.ui.CoverDotClickListener;
import lib.app.journal.ui.GridItemClickListener;
import lib.app.journal.ui.GridItemLongClickListener;
import lib.app.journal.ui.GridPageAdapter;
import lib.app.journal.ui.PageChangeListener;
import lib.app.journal.ui.PageTouchListener;
import lib.app.journal.ui.WheelAdapter;
import lib.app.journal.ui.WheelChangeListener;
import lib.app.journal.ui.YearGestureListener;
import lib.shared.resource.api.JournalApi;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.widget.WheelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 	@function	期刊年份
 */
public class JourYearActivity extends BaseActivity {

	public LinearLayout indicatorLayout;	//指示图
	public TextView titleView;			//标题textview
	public ProgressBar waitBar;		//loading条
	public ViewPager catalogPager;		//目录分页
	/**
	 * Read in onTouchEvent; while false, touches skip the gesture detector.
	 */
	public boolean touchEnabled = true;	//是否允许滑动
	
	/**
	 * One inflated grid page per pageSize issues, rebuilt together with gridAdapters and dotViews
	 * so their indexes match.
	 */
	public ArrayList<View> pageViews;				//目录分页的views
	public ArrayList<ImageView> dotViews;			//分页点view
	public ArrayList<JourCatalogInfo> yearList;	//年份列表
	public ArrayList<JourCatalogInfo> catalogs;		//目录列表
	/**
	 * The loader most recently started; startLoader cancels it before replacing it.
	 */
	public CatalogLoader loader;				//目录加载器
	public CatalogHandler handler;				//目录handler
	public ArrayList<GridPageAdapter> gridAdapters;	//网格分页适配器
	public WheelView	yearWheel;					//年份选择
	public CataloguePagerAdapter pagerAdapter;		//目录分页适配器
	public WheelAdapter yearAdapter;
	public GridView gridView;
	public View	currentPage;					//当前分页
	
	/**
	 * Prefix joined with ApiUrls.HOST and a relative URL from the server to build absolute request
	 * URLs.
	 */
	public String baseUrl = "http://";
	public String keyword = "";
	/**
	 * Issues per grid page; e.g. 30 issues make pages of 12, 12 and 6.
	 */
	public int pageSize = 12;		//网格分页大小
	public GestureDetector gestureDetector;	//手势探测器
	public boolean isChinese = true;			//是否是中文
	
	/**
	 * Pages are rebuilt first, since the dots and the new pager adapter are sized from pageViews;
	 * a fresh CataloguePagerAdapter is set each time and the pager returns to the first page.
	 */
	public void refreshViews() {
		rebuildPages();
		rebuildDots();
		pagerAdapter = new CataloguePagerAdapter(pageViews);
		catalogPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		for (GridPageAdapter adapter : gridAdapters) {
			adapter.notifyDataSetChanged();
		}
		catalogPager.setCurrentItem(0);
	}
	
	/**
	 * 获取ui控件
	 */
	public final void injectViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		waitBar = (ProgressBar) findViewById(R.id.pbCateWait);
		catalogPager = (ViewPager) findViewById(R.id.catapage);
		indicatorLayout = (LinearLayout)findViewById(R.id.llIndicators);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jour_catalog);
		injectViews();
		yearList = new ArrayList<JourCatalogInfo>();
		catalogs = new ArrayList<JourCatalogInfo>();
		pageViews = new ArrayList<View>();
		gridAdapters = new ArrayList<GridPageAdapter>();
		dotViews = new ArrayList<ImageView>();
		yearWheel = (WheelView) this.findViewById(R.id.city);
		handler = new CatalogHandler();
		gestureDetector = new GestureDetector(this, new YearGestureListener(this, this));
		Intent intent = getIntent();
		String magId = intent.getStringExtra("magid");
		String title = intent.getStringExtra("title");
		isChinese = intent.getBooleanExtra("language_chinese", true);
		String catelogUrl = String.format(ApiUrls.URL_JOUR_YEARS, magId);
		if (catelogUrl != null && !catelogUrl.equals("")) {
			// Shows the wait bar, then fetches the year list in catalog mode.
			loadCatalogs(catelogUrl, title);
			titleView.setText(title);
		}
		
		
		// Listeners are attached after the first loader starts; its results come through the
		// handler on this thread, so none is handled before onCreate returns.
		yearWheel.addChangingListener(new WheelChangeListener(this));
		catalogPager.setOnPageChangeListener(new PageChangeListener(this));
		catalogPager.setCurrentItem(0);
		catalogPager.setOnTouchListener(new PageTouchListener(this));
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Only stores the intent; the extras are read in onCreate, so a new intent does not reload
		// the years.
		setIntent(intent);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees the event only when touchEnabled; the event always goes on to the
		// default handling.
		if (touchEnabled) {
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Builds one dot per page in page order, so dot i matches page i; the first starts white and
	 * the rest black, and each dot's listener gets its page index. The indicator row is hidden
	 * when there are no pages.
	 */
	public void rebuildDots(){ 
		dotViews.clear();
		indicatorLayout.removeAllViews();
		ImageView dot = null;
		
		for(int i = 0; i < pageViews.size(); i++){
			dot = new ImageView(this);
			
			// Size in pixels, 30 wide and 20 high.
			dot.setLayoutParams(new ViewGroup.LayoutParams(30, 20)); 
			
			dot.setScaleType(ImageView.ScaleType.CENTER);
			dot.setVisibility(View.VISIBLE);
			dotViews.add(dot);
			indicatorLayout.addView(dot);
			
			if(i == 0){  
				dot.setImageResource(R.drawable.guide_dot_white);
			}else{
				dot.setImageResource(R.drawable.guide_dot_black);
			}
			dot.setOnClickListener(new CoverDotClickListener(this, i));
		}
		
		if (indicatorLayout.getChildCount() > 0) {
			indicatorLayout.setVisibility(View.VISIBLE);
		} else {
			indicatorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 浏览页重建
	 */
	public void rebuildPages() {
		// Slices catalogs into runs of pageSize, e.g. 30 issues give i = 0, 12, 24 and subLists
		// 0..12, 12..24 and, since 36 is not below 30, 24..30. Each slice is copied into its own
		// list, so page adapters keep their rows when catalogs is replaced; empty catalogs give no
		// pages.
		pageViews.clear();
		this.gridAdapters.clear();
		int interval = pageSize;
		for (int i = 0; i < catalogs.size(); i += interval) {
			ArrayList<JourCatalogInfo> list = null;
			if ((interval + i) < catalogs.size()) {
				list = new ArrayList<JourCatalogInfo>(catalogs.subList(i, interval + i));
			}else {
				list = new ArrayList<JourCatalogInfo>(catalogs.subList(i, catalogs.size()));
			}
			
			// Clears the grid of the previously built page before gridView is pointed at the new
			// one.
			if (null != gridView) {
				gridView.removeAllViewsInLayout();
			}
			currentPage = LayoutInflater.from(this).inflate(R.layout.hotbook_page_item, null);
			gridView = (GridView)currentPage.findViewById(R.id.gvHotBooks);
			GridPageAdapter adapter = new GridPageAdapter(this, list, R.layout.magezine_qihao_item);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new GridItemClickListener(this));
			gridView.setOnItemLongClickListener(new GridItemLongClickListener(this));
			gridAdapters.add(adapter);
			pageViews.add(currentPage);
		}
	}

	/**
	 * Starts a loader without cancelling the one held in loader; used for the year list.
	 */
	public final void startLoaderWithMode(String url, String title, String mode) {
		loader = new CatalogLoader(url, title, mode);
		loader.start();
	}
	
	public final void startLoader(String url) {
		// Another year's issues still loading are dropped, so the grid shows the year chosen last.
		if (loader != null) {
			loader.setCancelled(true);
		}
		loader = new CatalogLoader(url);
		loader.start();
	}
	
	class CatalogLoader extends Thread {
		public String url = "";
		public String title = "";
		public String mode = "";
		public boolean cancelled = false;
		
		public CatalogLoader(String url) {
			this.url = url;
		}
		
		public CatalogLoader(String url, String title, String mode) {
			this.url = url;
			this.mode = mode;
			this.title = title;
		}

		public synchronized void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		@Override
		public void run() {
			ArrayList<JourCatalogInfo> years = new ArrayList<JourCatalogInfo>();
			// The empty list is replaced by the API result; the call blocks on the network.
			years = JournalApi.getCatalogList(url);
			// A cancelled loader posts nothing. The check and the post hold the lock setCancelled
			// takes, so a superseded result is queued, if at all, before the new loader's.
			synchronized (this) {
				if (cancelled) {
					return;
				}
				// An empty year list sends message 3, which only shows the wait bar again. An empty
				// issue list goes to message 10 and empties the grid: message 3 would also empty
				// yearList, which the year wheel reads.
				if (years.size() > 0 || !mode.equals("catalog")) {
					// Catalog mode sends the year list as message 2; any other mode sends the
					// issues as message 10, even when empty.
					if (mode.equals("catalog"))
						handler.obtainMessage(2, years).sendToTarget();
					else {
						handler.obtainMessage(10, years).sendToTarget();
					}
				} else {
					handler.obtainMessage(3).sendToTarget();
				}
			}
		}
	}
	/**
	 * Strips the first-page parameter from the issue URL. Chinese issues get an absolute URL with
	 * the unit id and an empty Pages value at the end; foreign issues are rebuilt from the jourid
	 * and year parameters and the UTF-8 encoded issue name. The title passed on is the journal
	 * title, " > " and the issue name.
	 */
	public void openCatalog(JourCatalogInfo info) {
		String url = info.getUrl();
		url = url.replace("&Pages=1", "");
		Intent intent = new Intent(this, SearchJournalCategoryActivity.class);
		intent.putExtra("isBackToResource", false);
		if (this.isChinese) {
			url = baseUrl + ApiUrls.HOST  + "/" + url + "&unitid=" + FavoriteManager.getInstance().getUnitId() + "&Pages=";
		} else {
			List<NameValuePair> paramList = UrlUtils.parseParams(url);
			String jourId = UrlUtils.getParamValue(paramList, "jourid");
			String year = UrlUtils.getParamValue(paramList, "year");
			String issueName = info.getName();
			try {
				// If encoding fails, the issue name is used unencoded.
				issueName = URLEncoder.encode(issueName, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = String.format(ApiUrls.URL_FOREIGN_JOUR_CATEGORY, jourId, year, issueName);
		}
		intent.putExtra("url", url);
		intent.putExtra("title", titleView.getText() + " > " + info.getName());
		intent.putExtra("language_chinese", this.isChinese);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	/**
	 * Message 3 is queued before the loader starts, so the wait bar shows and yearList is cleared
	 * before the year list's message 2 is handled.
	 */
	public void loadCatalogs(String url, String title) {
		handler.obtainMessage(3).sendToTarget();
		startLoaderWithMode(url, title, "catalog");
	}
	
	public class CatalogHandler extends Handler {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:		//年份列表
				waitBar.setVisibility(View.GONE);
				// The loader's list replaces yearList, so the wheel adapter reads the same list.
				yearList = (ArrayList<JourCatalogInfo>) msg.obj;
				yearWheel.setCyclic(false);
				yearAdapter = new WheelAdapter(yearList, yearList.size());
				yearWheel.setAdapter(yearAdapter);
				yearWheel.setCurrentItem(0);
				// yearList is non-empty here, since an empty year list in catalog mode posts
				// message 3 instead; the first year's relative URL is made absolute and sent as
				// message 9 to load its issues.
				String cateUrl = baseUrl + ApiUrls.HOST  + "/" + yearList.get(0).getUrl();
				handler.obtainMessage(9, cateUrl).sendToTarget();
				break;
				
			case 3:		//显示等待条
				waitBar.setVisibility(View.VISIBLE);
				yearList.clear();
				break;
			case 9:
				waitBar.setVisibility(View.VISIBLE);
				String url = (String) msg.obj;
				// Cancels any earlier issue loader before starting this one.
				startLoader(url);
				break;
			case 10:		//目录
				waitBar.setVisibility(View.GONE);
				// Replaces the issue list; the pages and dots are then rebuilt from it.
				catalogs = (ArrayList<JourCatalogInfo>) msg.obj;
				refreshViews();
				break;
			default:
				break;
			}
		}
	}
}
