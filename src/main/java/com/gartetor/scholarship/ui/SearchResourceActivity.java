/*
 * Presents a search-channel picker: the user types a keyword, a SelectBar picks the resource type,
 * and dispatchSearch opens the matching search screen. Opening a search screen closes this one
 * with isFinish true. The back key, the llNull view and touches below the header height close it
 * with isFinish false. The SelectBar is set up by a task posted to it, and another task runs one
 * second later.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.shared.resource.ApiUrls;
import shared.scholar.search.ui.DelayedShowTask;
import shared.scholar.search.ui.SelectBarInitTask;
import shared.scholar.search.ui.SelectBarListener;
import app.common.stats.ActivityTracker;
import app.core.util.DensityUtil;
import lib.app.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.SelectBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchResourceActivity extends BaseActivity implements View.OnClickListener,
					TextView.OnEditorActionListener, View.OnTouchListener {
	
	public Intent nextIntent;
	
	/**
	 * Defaults to 1, which dispatchSearch maps to book search; SelectBarListener changes it
	 * through setSearchType.
	 */
	public int searchType = 1;
	public String searchQuery;
	
	public EditText searchEdit;
	public ImageView searchButton;
	public ImageView deleteButton;
	public LinearLayout searchLayout;
	public SelectBar selectBar;
	public LinearLayout nullLayout;
	/**
	 * Height of the header area in dp; a touch-down below its pixel equivalent closes the screen.
	 */
	public int headerHeightDp = 170;
	
	public SelectBar.SelectedViewClickListener selectBarListener = new SelectBarListener(this);
	
	public static SelectBar getSelectBar(SearchResourceActivity activity) {
		return activity.selectBar;
	}

	public final void initViews() {
		searchEdit = (EditText) findViewById(R.id.etSearch);
		deleteButton = (ImageView) findViewById(R.id.ivDelete);
		searchButton = (ImageView) findViewById(R.id.ivSearch);
		searchLayout = (LinearLayout) findViewById(R.id.llSearch);
		selectBar = (SelectBar) findViewById(R.id.selectBar);
		nullLayout = (LinearLayout) findViewById(R.id.llNull);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_channel_resource);
		
		// Must follow setContentView, because the lookups need the inflated layout.
		initViews();
		// Posting to selectBar defers both tasks until the view is attached, and the second task
		// is delayed by a further 1000 ms.
		selectBar.post(new SelectBarInitTask(this));
		selectBar.postDelayed(new DelayedShowTask(this), 1000L);
        
		searchButton.setOnClickListener(this);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setOnEditorActionListener(this);
		deleteButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		selectBar.setSelectedViewOnClickListener(selectBarListener);
		nullLayout.setOnClickListener(this);
	}

	public void doSearch() {
		String query = searchEdit.getText().toString();
		// getText().toString() does not return null, so in practice only the empty-text check
		// matters; an empty query shows a toast and nothing is opened.
		if (query == null || query.equals("")) {
			ToastUtil.show(this, "请输入搜索内容");
		} else {
			String encoded = null;
			try {
				encoded = URLEncoder.encode(query, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The encoded query goes into the chapter and thesis URLs kept in searchQuery; the
			// screens opened get the raw keyword, which they encode themselves.
			dispatchSearch(encoded);
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult(false);
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Search, Done and Next actions, or an Enter key release, all run doSearch; returning true
		// consumes every editor action, including the ones ignored.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_DONE
				|| actionId == EditorInfo.IME_ACTION_NEXT
				|| (event != null && event.getAction() == KeyEvent.ACTION_UP 
					&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			doSearch();
		}
		return true;
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ivSearch) {
			doSearch();
		} else if (id == R.id.ivDelete) {
			// Only clears the text; no search is run.
			searchEdit.setText("");
		} else if (id == R.id.llSearch) {
			doSearch();
		} else if (id == R.id.llNull) {
			finishWithResult(false);
		}
	}

	public final void dispatchSearch(String query) {
		// Every case hands the typed keyword on as searchKeyWord; cases 0 and 5 also keep their
		// search URL in searchQuery. An unknown type does nothing and the screen stays open.
		switch (searchType) {
		// Cases 2 and 4 start their screens directly rather than through launchWithPath, and case
		// 2 also passes type 0.
		case 0:	// 章节
			nextIntent = new Intent(this, SearchChapterActivity.class);
			searchQuery = String.format(ApiUrls.CHAPTER_SEARCH_URL, query);
			launchWithPath(nextIntent, searchQuery);
			ActivityTracker.trackChapterSearch(this);
			break;
		case 1:	// 图书
			nextIntent = new Intent(this, SearchBookActivity.class);
			launchWithPath(nextIntent, query);
			ActivityTracker.trackBookSearch(this);
			break;
		case 2:	// 期刊
			nextIntent = new Intent(this, SearchJournalActivity.class);
			nextIntent.putExtra("searchKeyWord", searchEdit.getText().toString());
			nextIntent.putExtra("type", 0);
			startActivity(nextIntent);
			finishWithResult(true);
			ActivityTracker.trackJournalSearch(this);
			break;
		case 3:	// 报纸
			nextIntent = new Intent(this, SearchNewspaperActivity.class);
			launchWithPath(nextIntent, query);
			ActivityTracker.trackNewspaperSearch(this);
			break;
		case 4:	// 视频
			nextIntent = new Intent(this, SearchVideoActivity.class);
			nextIntent.putExtra("searchKeyWord", searchEdit.getText().toString());
			startActivity(nextIntent);
			finishWithResult(true);
			ActivityTracker.trackVideoSearch(this);
			break;
		case 5:	// 论文
			nextIntent = new Intent(this, SearchThesisActivity.class);
			searchQuery = String.format(ApiUrls.THESIS_SEARCH_URL, query);
			launchWithPath(nextIntent, searchQuery);
			ActivityTracker.trackThesisSearch(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Puts the current edit text in as searchKeyWord, starts the screen and closes this one with
	 * isFinish true.
	 */
	public final void launchWithPath(Intent intent, String query) {
		intent.putExtra("searchKeyWord", searchEdit.getText().toString());
		startActivity(intent);
		finishWithResult(true);
	}

	public static int setSearchType(SearchResourceActivity activity, int searchType) {
		activity.searchType = searchType;
		return searchType;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every event it receives; only a touch-down below the header closes the screen.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getY() > DensityUtil.dpToPx(this, headerHeightDp)) {
				finishWithResult(false);
			}
		}
		return true;
	}
	/**
	 * 实现触摸手势识别，判断是否需要关闭
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Applies the same header test as onTouch, but passes any touch it does not act on to the
		// default handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getY() > DensityUtil.dpToPx(this, headerHeightDp)) {
				finishWithResult(false);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Always sets RESULT_OK; the isFinish extra tells the caller whether a search screen was
	 * opened.
	 */
	public void finishWithResult(boolean isFinish) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("isFinish", isFinish);
		setResult(RESULT_OK, resultIntent);
		finish();
		// The exit animation is set right after finish so that it applies to this close.
		overridePendingTransition(R.anim.hold, R.anim.alpha_out);
	}

}
