/*
 * Shows one journal category as a list whose header row carries the journal's details and whose
 * footer row offers paging. Scrolling to the last row sends message 3 to ResultHandler on the UI
 * thread, which raises pageNumber and starts a ResultLoadThread. That thread passes a fresh list
 * to onResultsLoaded and posts it back as message 2 (first page) or 4 (next page), and the handler
 * then copies it into the shared results list that the adapter reads. results, totalCount,
 * pageNumber and loadingMore are shared between the scroll callback, the loader thread and the
 * handler. loadSearchResult reports its outcome as message 6 or 8, which the handler shows as a
 * toast.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.core.base.util.StringUtils;
import common.store.image.cache.FileCache;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.shared.resource.model.ServerResponse;
import app.common.scholarship.ui.GestureListener;
import lib.common.scholar.ui.ResultAdapter;
import lib.shared.resource.api.JournalApi;
import lib.app.util.ToastUtil;

import android.app.ProgressDialog;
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
import com.gartetor.scholarship.document.NPCategoryInfo;
import com.gartetor.widget.GestureRelativeLayout;

import java.util.ArrayList;
import java.util.Map;

public class OneCategoryInfoAcitvity extends BaseActivity implements AbsListView.OnScrollListener,
	View.OnClickListener, AdapterView.OnItemClickListener {
	public GestureRelativeLayout gestureContainer;
	public TextView titleView;
	public RelativeLayout firstInfoLayout;
	public ListView listView;
	public TextView nameView;
	public TextView issnView;
	public TextView publishDateView;
	public ImageView coverView;
	public Button detailButton;
	public TextView issueView;
	public View footerView, headerView;
	public View waitView;
	public RelativeLayout moreWaitLayout;
	public Button moreButton;
	public ResultAdapter adapter;
	/**
	 * Eight rows per page, passed to the adapter in onCreate.
	 */
	public int pageSize = 8;
	public ArrayList<Map<String, Object>> results;
	/**
	 * Stops onScroll from queueing a second next-page request; onScroll sets it and message 4
	 * clears it.
	 */
	public boolean loadingMore = false;
	public String listUrl; // 列表地址
	/**
	 * Starts at page 1; case 3 in ResultHandler raises it before each next-page load.
	 */
	public int pageNumber = 1;
	/**
	 * While this stays 0, case 3 never loads more, appendResults removes the footer and case 2
	 * shows the no_resource toast.
	 */
	public int totalCount = 0;
	/**
	 * Raw ListView position, which counts the header as row 0; getSelectedIndex turns it into an
	 * index into results.
	 */
	public int selectedPosition;
	public JourCategoryInfo journalCategoryInfo;
	public NPCategoryInfo npCategoryInfo;
	public FileCache imageCache;
	public ResultHandler resultHandler;
	public ProgressDialog loadingDialog;
	public GestureDetector gestureDetector;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_category);
		imageCache = FileCache.getInstance();
		// Must run before listView, detailButton and gestureContainer are used below, because it
		// assigns them.
		injectViews();
		resultHandler = new ResultHandler();
		results = new ArrayList<Map<String, Object>>();
		journalCategoryInfo=new JourCategoryInfo();
		npCategoryInfo=new NPCategoryInfo();
		// The adapter holds the same results list that ResultHandler changes, so each
		// notifyDataSetChanged shows those changes.
		adapter = new ResultAdapter(this, results, R.layout.search_results_journal_list_item);
		adapter.setPageSize(pageSize);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		detailButton.setOnClickListener(this);
		gestureDetector = new GestureDetector(this, new GestureListener(this, this));
		gestureContainer.setGestureDetector(gestureDetector);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setCancelable(true);

	}
	/**
	 * The header occupies row 0, so clicking row 3 maps to results index 2.
	 */
	public int getSelectedIndex() {
		return selectedPosition - 1;
	}
	public void injectViews() {

		gestureContainer = (GestureRelativeLayout)findViewById(R.id.grlContainer);
		titleView = (TextView)findViewById(R.id.tvTitle);

		listView = (ListView)findViewById(R.id.lvContent);
		waitView = findViewById(R.id.pbWait);
		// Inflated with no parent; addHeaderView below makes it row 0 of the list.
		headerView = LayoutInflater.from(this).inflate(R.layout.jour_content_head, null);
		nameView = (TextView)headerView.findViewById(R.id.jcName);
		issnView = (TextView)headerView.findViewById(R.id.jcIssn);
		publishDateView = (TextView)headerView.findViewById(R.id.jcPublishDate);
		coverView = (ImageView)headerView.findViewById(R.id.jourCover);
		detailButton = (Button)headerView.findViewById(R.id.jcButton);
		issueView = (TextView)headerView.findViewById(R.id.jcqihao);
		firstInfoLayout = (RelativeLayout)headerView.findViewById(R.id.view1);
		// onCreate adds the header and footer before setAdapter, which older Android versions
		// require.
		listView.addHeaderView(headerView);
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, null);
		moreWaitLayout = (RelativeLayout)footerView.findViewById(R.id.rlWaitMore);
		moreButton = (Button)footerView.findViewById(R.id.btnMore);
		listView.addFooterView(footerView);
		// Both footer children stay hidden until onScroll shows the wait layout.
		moreButton.setVisibility(View.GONE);
		moreWaitLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.jcButton) {
			openDetail();
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
		}
	}
	public void openDetail() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		// Row 0 is the header, so it opens no result.
		if (position == 0) // 第一行作期刊详细信息之用
			return;
		if (results == null || results.size() == 0)
			return;
		// Result rows are 1 to results.size(); anything above that is the footer, e.g. row 9 when
		// 8 results are shown.
		if (position > results.size())
			return;
		onResultSelected((SearchResultInfo)results.get(position - 1).get("resultInfo"));
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	public void onResultSelected(SearchResultInfo resultInfo) {
		
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
		int totalItemCount) {
		// totalItemCount includes the header and footer, so more than 2 means at least one result
		// row; the last visible row must also be the last row of the list.
		if (totalItemCount > 2 && (totalItemCount == (firstVisibleItem + visibleItemCount))
			&& !loadingMore) {
			// Set before the message is sent, so scroll callbacks that arrive while the request is
			// pending do nothing.
			loadingMore = true;
			footerView.setVisibility(View.VISIBLE);
			moreWaitLayout.setVisibility(View.VISIBLE);
			listView.setFooterDividersEnabled(true);
			// request the next page
			resultHandler.obtainMessage(3).sendToTarget();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Each call starts a new thread; the flag decides whether results are cleared first and which
	 * message carries the data.
	 */
	public void startLoading(boolean loadMore) {
		ResultLoadThread thread = null;
		thread = new ResultLoadThread(loadMore);
		thread.start();
	}

	class ResultLoadThread extends Thread {
		public boolean loadMore;

		public ResultLoadThread(boolean loadMore) {
			super();
			this.loadMore = loadMore;
		}
		@Override
		public void run() {
			if (!loadMore) {
				// show the waiting view and clear old results
				resultHandler.obtainMessage(1).sendToTarget();
			}
			// Handed to the UI thread inside the Message; appendResults copies it into results and
			// then empties it.
			ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			onResultsLoaded(data);
			if (loadMore) {
				// append to the current results
				resultHandler.obtainMessage(4, data)
					.sendToTarget();
			} else {
				// first page of results
				resultHandler.obtainMessage(2, data).sendToTarget();
			}
		}
	}

	public void onResultsLoaded(ArrayList<Map<String, Object>> results) {
		
	}

	/**
	 * Tries, in order, FavoriteManager (only when firstUrl and the user id are both empty), then
	 * the given or title-derived URL, and reports text through messages 6 and 8.
	 */
	public void loadSearchResult(String firstUrl, String dxid, String title, String verifyCode) {
		ServerResponse rt = null;
		if (StringUtils.isEmpty(firstUrl)) {
			if (StringUtils.isEmpty(FavoriteManager.getInstance().getUserId())) {
				rt = FavoriteManager.getInstance().fetch(String.valueOf(dxid));
				// A code of 0 from FavoriteManager ends the search with its data; any other code
				// falls through to the URL fetch.
				if (rt.getCode() == 0) {
					resultHandler.obtainMessage(8, rt.getData()).sendToTarget();
					return;
				}
			}
		}
		
		String url = firstUrl;
		// True only when the URL came from the title; it is then stored on the selected result at
		// the end.
		boolean firstStep = false;
		if (StringUtils.isEmpty(url)) {
			url = JournalApi.getFullTextUrl(title, true);
			if (StringUtils.isEmpty(url)) {
				resultHandler.obtainMessage(8, getString(R.string.no_resource)).sendToTarget();
				return;
			} else {
				firstStep = true;
			}
		}
		
		// URLs not yet on TRANSFER_URL_PREFIX keep only their query after the first "&" and get the verify
		// code added. If there is no "&", indexOf gives -1 and the whole URL is kept.
		if (!url.contains(ApiUrls.TRANSFER_URL_PREFIX)) {
			// add the verify code
			String params = url.substring(url.indexOf("&") + 1);
			// For example "a?b=1&c=2" becomes "c=2&mf.verifycode=" followed by the code, and then
			// gets the prefix.
			params += "&mf.verifycode=" + verifyCode;
			url = ApiUrls.TRANSFER_URL_PREFIX + params;
		}
		rt = JournalApi.fetch(url);
		int resultCode = rt.getCode();
		// Codes 0 and 1 both count as success (message 6); every other code goes to message 8. The
		// handler treats both the same way.
		if (resultCode == 0
			|| resultCode == 1) {
			resultHandler.obtainMessage(6, rt.getData())
				.sendToTarget();
		} else {
			resultHandler.obtainMessage(8, rt.getData())
				.sendToTarget();
		}
		// Writes into the row chosen by the last item click, through getSelectedIndex.
		if (firstStep && !StringUtils.isEmpty(url)) {
			((SearchResultInfo)results.get(getSelectedIndex()).get("resultInfo")).setFirstUrl(url);
		}
	}

	/**
	 * Created in onCreate with no Looper argument, so messages run on the UI thread, and every
	 * change to results goes through here.
	 */
	class ResultHandler extends Handler {

		/**
		 * Moves the page into results; once results hold totalCount items the footer is removed.
		 * For example, with totalCount 20 the footer stays at 16 results and goes at 24.
		 */
		public final void appendResults(ArrayList<Map<String, Object>> data) {
			if (data.size() > 0) {
				results.addAll(data);
				data.clear();
			}
			moreWaitLayout.setVisibility(View.GONE);
			if (totalCount <= results.size()) {
				listView.removeFooterView(footerView);
			}
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // loading started
				waitView.setVisibility(View.VISIBLE);
				// Cleared before the wait view hides older rows, so a new search never shows the
				// previous page.
				results.clear();
				adapter.notifyDataSetChanged();
				break;
			case 2: // first page loaded
				waitView.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> data = (ArrayList<Map<String, Object>>)msg.obj;
				appendResults(data);
				// The issue label is built from the first result's year and issue number.
				if(results.size()>0){
					firstInfoLayout.setVisibility(View.VISIBLE);
					SearchResultInfo searchResultInfo=(SearchResultInfo)results.get(0).get("resultInfo");
					issueView.setText(searchResultInfo.getYear()+"."+searchResultInfo.getQiHao()+"   刊内文章");
				}
				adapter.notifyDataSetChanged();
				if (totalCount == 0) {
					ToastUtil.showToast(OneCategoryInfoAcitvity.this, R.string.no_resource);
				}
				break;
			case 3: // load the next page if more results remain
				// When all rows are loaded, loadingMore is left true, so onScroll sends no further
				// requests.
				if (results.size() < totalCount) {
					pageNumber++;
					startLoading(true);
				}
				break;
			case 4: // next page loaded
				@SuppressWarnings("unchecked")
				ArrayList<Map<String, Object>> resultList = (ArrayList<Map<String, Object>>)msg.obj;
				appendResults(resultList);
				adapter.notifyDataSetChanged();
				// Cleared only after the page is appended, which re-enables onScroll.
				loadingMore = false;
				break;
			case 6:
			case 7:
			case 8: // show the returned text
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// msg.obj is cast to String for all three codes.
				String text = (String)msg.obj;
				ToastUtil.showText(OneCategoryInfoAcitvity.this, text);
				break;
			default:
				break;
			}
		}
	}

}
