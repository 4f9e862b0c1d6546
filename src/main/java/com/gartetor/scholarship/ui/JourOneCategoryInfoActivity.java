/*
 * Shows one journal: a list header with its name, ISSN, publishing cycle and cover, and below it a
 * paged list of the journal's articles. onCreate reads the journal info and language flag from the
 * intent, fills the header through showCategory and starts the first ListLoader thread. Each
 * loader fetches one page over the network and posts the rows to ResultHandler, which appends them
 * to the shared results list on the UI thread and refreshes the adapter. Scrolling to the bottom
 * posts message 3, which bumps page and starts an appending loader while rows remain. The header
 * button opens the issue catalog, and tapping a row opens that article.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.core.base.util.StringUtils;
import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.app.journal.ui.CoverGestureListener;
import lib.app.journal.ui.CoverImageCallback;
import lib.common.scholar.ui.ResultAdapter;
import lib.shared.resource.api.JournalApi;
import lib.app.util.ToastUtil;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 *	@function	期刊封面、简介
 */
public class JourOneCategoryInfoActivity extends BaseActivity implements AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener{

	public ResultAdapter adapter;				//结果列表adapter
	/**
	 * Set in onScroll when a bottom load is requested and cleared only by message 4 after an
	 * appended page arrives; while it is true, further scrolls request nothing.
	 */
	public boolean isLoading = false;		//是否请求数据
	
	/**
	 * 1-based page number put into the request URL; incremented in message 3 before each appending
	 * load.
	 */
	public int page = 1;						//当前请求页数
	public int pageSize = 8;				//每页数据最大量
	/**
	 * Written by the loader thread from the return value of JournalApi.loadArticles and read on
	 * the UI thread to decide whether more pages remain and when to drop the footer.
	 */
	public int totalCount = 0;					//总数据量
	public View footerView;					//页脚
	public RelativeLayout waitMoreLayout;
	public Button moreButton;
	public ListView	listView;			//列表view
	public FileCache imageLoader;				//图片加载器
	public JourCategoryInfo categoryInfo;		//当前栏目信息
	
	public ImageView	coverView;			//封面imageview
	/**
	 * Shared with the adapter and changed only on the UI thread by ResultHandler, each change
	 * followed by notifyDataSetChanged.
	 */
	public ArrayList<Map<String, Object>> results;	//列表结果data
	public ResultHandler	handler;			//信息handler
	public boolean	isChinese = true;			//是否是中文

	public View waitView;				//等待view
	public GestureDetector gestureDetector;		//手势探测器
	public GestureRelativeLayout gestureContainer;	//手势container
	public String magazineId;			//期刊id
	public String magazineTitle;		//期刊名称
	
	
	
	
	/**
	 * Builds the list header and footer and adds them here, before onCreate sets the adapter; the
	 * header shifts every row position by one, which onItemClick accounts for.
	 */
	public void injectViews() {
		gestureContainer = (GestureRelativeLayout) findViewById(R.id.grlContainer);
		titleView = (TextView) findViewById(R.id.tvTitle); 
		listView = (ListView) findViewById(R.id.lvContent);
		waitView = findViewById(R.id.pbWait);
		headerView = LayoutInflater.from(this).inflate(R.layout.jour_content_head, null);
		
		nameView = (TextView) headerView.findViewById(R.id.jcName);
		issnView = (TextView) headerView.findViewById(R.id.jcIssn);
		dateView = (TextView) headerView.findViewById(R.id.jcPublishDate);
		coverView = (ImageView) headerView.findViewById(R.id.jourCover);
		catalogButton = (Button) headerView.findViewById(R.id.jcButton);
		issueView = (TextView) headerView.findViewById(R.id.jcqihao);
		headerRow = (RelativeLayout) headerView.findViewById(R.id.view1);
		listView.addHeaderView(headerView);
		
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null);
		waitMoreLayout = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
		moreButton = (Button) footerView.findViewById(R.id.btnMore);
		listView.addFooterView(footerView);
		// Both footer parts start hidden; onScroll shows the wait layout and appendResults hides
		// it again.
		moreButton.setVisibility(View.GONE);
		waitMoreLayout.setVisibility(View.GONE);
		
	}
	
	public View headerView;			//列表头部view
	public TextView titleView;			//标题textview
	public Button catalogButton;		//浏览目录按钮
	public TextView issnView;			//issn号textview
	public TextView dateView;			//出版周期textview
	public TextView nameView;			//名称textview
	public RelativeLayout headerRow;	//头部行layout
	public TextView issueView;			//期号textview
	public String coverUrl;			//封面url
	
	@Override
	public void onBackPressed() {
		finish();
		// The exit animation is set right after finish so it applies to this close.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		final int vId = v.getId();
		switch (vId) {
		case R.id.jcButton:			//浏览目录
			openCatalog();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_category);
		imageLoader = FileCache.getInstance();
		injectViews();
		handler = new ResultHandler();
		results = new ArrayList<Map<String,Object>>();
		categoryInfo = new JourCategoryInfo();
		adapter = new ResultAdapter(this, results, R.layout.search_results_journal_list_item);
		adapter.setPageSize(pageSize);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		catalogButton.setOnClickListener(this);
		
		gestureDetector = new GestureDetector(this, new CoverGestureListener(this, this));
		gestureContainer.setGestureDetector(gestureDetector);
		// Replaces the empty JourCategoryInfo created above; showCategory reads this field, so the
		// extra must be present.
		categoryInfo = getIntent().getParcelableExtra("jourCateInfo");
		isChinese = getIntent().getBooleanExtra("language_chinese", true);
		showCategory(categoryInfo);
		// First load, not appending, so the list is cleared and the wait view shown first.
		loadPage(false);
	}

	/**
	 * 浏览目录
	 */
	private void openCatalog() {
		Intent intent = new Intent(this, JourYearActivity.class);
		intent.putExtra("magid", magazineId);
		intent.putExtra("title", magazineTitle);
		intent.putExtra("language_chinese", isChinese);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header view, so article rows start at 1 and map to results index
		// position - 1.
		if (position == 0) {
			return;
		}
		// With the footer attached its position is results.size() + 1, so this test also skips
		// footer taps; e.g. 8 rows occupy positions 1..8 and the footer 9.
		if (results == null
				|| position > results.size()) {
			return;
		}
		SearchResultInfo info = (SearchResultInfo) results.get(position - 1).get("resultInfo");
		String from = info.getFrom();
		Intent intent = new Intent(this, JournalDetailActivity.class);
		intent.putExtra("searchResultInfo", info);
		intent.putExtra("jsonString",from);
		intent.putExtra("JournalDetailActivity_lanuage_chinese", isChinese);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires once the last item, footer included, is visible; header and footer count in
		// totalItemCount, so > 2 needs at least one article row while the footer is attached.
		if (totalItemCount > 2
				&& totalItemCount == firstVisibleItem + visibleItemCount
				&& !isLoading) {
			isLoading = true;
			footerView.setVisibility(View.VISIBLE);
			waitMoreLayout.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
			// The page bump and the check against totalCount happen in the handler on the UI
			// thread, not here.
			handler.obtainMessage(3).sendToTarget();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Reads the categoryInfo field rather than info. With an empty magazine id no cover is loaded;
	 * a cover file already at the id's cover path is decoded through FileCache by its file URI,
	 * otherwise the cover is fetched from coverUrl and CoverImageCallback is given that path.
	 */
	public final void showCategory(JourCategoryInfo info) {
		magazineId = categoryInfo.getMagId();
		magazineTitle = categoryInfo.getTitle();
		titleView.setText(magazineTitle);
		nameView.setText("刊名：" + magazineTitle);
		issnView.setText("ISSN：" + categoryInfo.getIssn());
		dateView.setText("出版周期：" + categoryInfo.getPublishCycle());
		coverUrl = categoryInfo.getCoverUrl();
		if (!StringUtils.isEmpty(magazineId)) {
			Bitmap coverBitmap = null;
			String coverPath = DownloadPaths.getCoverPath(magazineId);
			if (!StringUtils.isEmpty(coverPath)) {
				File coverfile = new File(coverPath);
				if (coverfile.exists()) {
					Uri uri = Uri.fromFile(coverfile);
					coverBitmap = imageLoader.getBitmap(uri.toString());
				}
			}
			if (coverBitmap != null) {
				coverView.setImageBitmap(coverBitmap);
			} else {
				imageLoader.loadBitmap(coverUrl, new CoverImageCallback(this, coverPath));
			}
		}
	}
	
	/**
	 * 加载列表数据
	 * @param isAppend true加载更多，不显示loading
	 */
	public void loadPage(boolean isAppend) {
		new ListLoader(isAppend).start();
	}
	
	class ListLoader extends Thread {
		
		public boolean append = false;		//true时为追加加载，不显示等待
		
		public ListLoader(boolean append) {
			this.append = append;
		}
		
		@Override
		public void run() {
			// Only a first load (append false) sends message 1, which shows the wait view and
			// clears the list on the UI thread before page results arrive.
			if (!append) {
				handler.obtainMessage(1).sendToTarget();
			}
			String url = "";
			if (isChinese) {
				// Chinese requests also carry the unit id from FavoriteManager; foreign ones take
				// only the magazine id and page.
				url =  String.format(ApiUrls.URL_JOUR_ARTICLES, magazineId, page, FavoriteManager.getInstance().getUnitId());
			} else {
				url = String.format(ApiUrls.URL_FOREIGN_JOUR_ARTICLES, magazineId, page);
			}
			// A fresh list per request, handed to the handler in the message; appendResults
			// empties it after copying.
			ArrayList<Map<String, Object>> results = new ArrayList<Map<String,Object>>();
			// Blocks on the network; totalCount is overwritten with this call's count on every
			// page.
			totalCount = JournalApi.loadArticles(url, results);
			if (append) {
				handler.obtainMessage(4, results).sendToTarget();
			} else {
				handler.obtainMessage(2, results).sendToTarget();
			}
		}
	}
	
	/**
	 * 信息handler
	 */
	class ResultHandler extends Handler {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:		//显示等待
				waitView.setVisibility(View.VISIBLE);
				// Cleared before the first page arrives, so a reload starts from an empty list.
				results.clear();
				break;
			case 2:		//显示首页数据
				waitView.setVisibility(View.GONE);
				ArrayList<Map<String, Object>> resultInfoList = (ArrayList<Map<String,Object>>) msg.obj;
				appendResults(resultInfoList);
				if (results.size() > 0) {
					headerRow.setVisibility(View.VISIBLE);
					// The issue line comes from the first article's year and issue number, e.g.
					// year 2015 and issue 3 give "2015.3   刊内文章".
					Map<String, Object> map = results.get(0);
					SearchResultInfo info = (SearchResultInfo) map.get("resultInfo");
					issueView.setText(info.getYear() + "." + info.getQiHao() + "   刊内文章");
				}
				adapter.notifyDataSetChanged();
				// The toast appears only when the server reports a total of zero.
				if (totalCount == 0) {
					ToastUtil.showToast(JourOneCategoryInfoActivity.this, R.string.no_resource);
				}
				break;
			case 3://加载更多
				// Requests the next page only while fewer rows are held than totalCount; otherwise
				// nothing loads and isLoading stays set.
				if (results.size() < totalCount) {
					page++;
					loadPage(true);
				}
				break;
				
			case 4://追加数据
				ArrayList<Map<String, Object>> resultinfos = (ArrayList<Map<String,Object>>) msg.obj;
				appendResults(resultinfos);
				adapter.notifyDataSetChanged();
				isLoading = false;
				break;
			default:
				break;
			}
		}

		/**
		 * 追加数据
		 * @param resultInfoList 新追加数据
		 */
		public final void appendResults(ArrayList<Map<String, Object>> resultInfoList) {
			// Copies the page into results, then empties the message's list.
			if (resultInfoList.size() > 0) {
				results.addAll(resultInfoList);
				resultInfoList.clear();
			}
			waitMoreLayout.setVisibility(View.GONE);
			// Once every row is held the footer is removed; e.g. with totalCount 20 and 8 rows per
			// page it goes after the third page (8, 16, 20).
			if (totalCount <= results.size()) {
				listView.removeFooterView(footerView);
			}
		}
	}
}
