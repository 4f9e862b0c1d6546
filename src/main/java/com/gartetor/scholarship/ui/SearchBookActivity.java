/*
 * Runs book searches on top of SearchResultsActivity. loadResults builds the search URL from the
 * inherited language, mode, field and sort settings, and JournalApi.searchBooks fills the list and
 * returns the total count. The first search of each instance also saves a history entry.
 * onResultClick works out a book number from the result and opens BookDetailActivity. initAdapters
 * and initPopupListeners set up the spinner arrays and share one listener.
 */
package com.gartetor.scholarship.ui;

import lib.core.util.Logger;
import lib.core.base.util.StringUtils;
import common.reader.dao.ShelfDao;
import lib.shared.resource.ApiUrls;
import lib.common.scholar.ui.ResultAdapter;
import app.common.scholarship.ui.ResultClickListener;
import app.common.scholarship.ui.SpinnerSelectListener;
import lib.shared.resource.api.JournalApi;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class SearchBookActivity extends SearchResultsActivity {	
	/**
	 * Stays null until the first loadResults, so history is saved only once per activity instance.
	 */
	public String searchHistory;
	
	public MySpinner.ItemSelectedListener spinnerListener = new SpinnerSelectListener(this);
	
	public String searchUrl;

	/**
	 * Filled by Guice injection.
	 */
	@Inject
	public ShelfDao shelfDao;
	
	@Inject
	public SharedPreferences preferences;
	
	@Override
	public void onResultClick(SearchResultInfo info) {
		// The book number comes from getDxid first, then the URL's "dxNumber" parameter, then its
		// "dxid" parameter.
		String dxNumber = info.getDxid();
		// Stays "" when the result has no URL.
		String d = "";
		if (!StringUtils.isEmpty(info.getUrl())) {
			List<NameValuePair> params = UrlUtils.parseParams(info.getUrl());
			if (StringUtils.isEmpty(dxNumber)) {
				dxNumber = UrlUtils.getParamValue(params, "dxNumber");
			}
			if (StringUtils.isEmpty(dxNumber)) {
				dxNumber = UrlUtils.getParamValue(params, "dxid");
			}
			d = UrlUtils.getParamValue(params, "d");
		}
		Intent intent = new Intent(this, BookDetailActivity.class);
		intent.putExtra("type", getIntent().getIntExtra("type", 0));
		intent.putExtra("searchResultInfo", info);
		intent.putExtra("bookDetailUrlInfo", (BookDetailUrlInfo) getIntent().getParcelableExtra("bookDetailUrlInfo"));
		intent.putExtra("dxNumberUrl", dxNumber);
		intent.putExtra("d", d);
		// Sent as a boolean that is true only for language 0.
		intent.putExtra("language", language == 0);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	@Override
	public ArrayList<Map<String, Object>> loadResults() {
		ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		StringBuilder sb = new StringBuilder();
		// Language 0 searches Chinese books and 1 English books; any other value appends no base
		// address.
		if (language == 0) {
			// search BOOK CN
			sb.append(ApiUrls.BOOK_SEARCH_CN);
		} else if (language == 1) {
			// search BOOK EN
			sb.append(ApiUrls.BOOK_SEARCH_EN);
		}
		if (searchMode != advancedMode) {
			// not in advanced mode
			sb.append("&sw=" + UrlUtils.encode(searchKeyWord, "GBK"));
			sb.append("&Pages=" + pageNumber);
			
			sb.append("&Field=");
			// Field 0 is sent as "all", and any other value as its number, e.g. "&Field=2".
			if (sortType == 0) {
				sb.append("all");
			} else {
				sb.append("" + sortType);
			}
			// Chinese searches use Sort 3 for time and 0 for relevance; English searches use
			// "pubyear" or leave Sort empty.
			if (this.language == 0) {
				if (filterType == 1) {
					// order by time
					sb.append("&Sort=3");
				} else {
					// order by relation
					sb.append("&Sort=0");
				}
			} else {
				if (filterType == 1) {
					sb.append("&Sort=pubyear");
				} else {
					sb.append("&Sort=");
				}
			}

		} else {
			// in advanced mode
			sb.append("&sw=" + encodedKeyword);
			sb.append("&allsw=" + encodeKeyword(searchKeyWord));
			sb.append("&bCon=y");
			sb.append("&Pages=" + pageNumber);
			
			sb.append("&Field=all");
			if (language == 0) {
				sb.append("&Sort=0");
			} else {
				sb.append("&Sort=");
			}
		}
		
		searchUrl = sb.toString();
		Logger.info("dev", "图书搜索地址 >>>>>>> " + searchUrl);
		// totalCount is replaced on every call with the count returned by searchBooks.
		totalCount = JournalApi.searchBooks(searchUrl, results);
		if (searchHistory == null) {
			String u = UrlUtils.encode(searchKeyWord, "GBK");
			// The GBK keyword fills two slots of the format, and the total count is appended to
			// the saved string.
			searchHistory = String.format(ApiUrls.HISTORY_FORMAT,
					ApiUrls.BASE_URL, 1, u, u);
			Logger.debug("dev", "searchHistory = "+searchHistory);
			UrlUtils.saveSearchHistory(searchHistory + totalCount);
		}
		return results;
	}

	@Override
	public void initAdapters() {
		spinnerAdapters.put(R.array.all_field_bookch, createSpinnerAdapter(R.array.all_field_bookch));
		spinnerAdapters.put(R.array.all_field_booken, createSpinnerAdapter(R.array.all_field_booken));
		spinnerAdapters.put(R.array.by_relation, createSpinnerAdapter(R.array.by_relation));
		spinnerAdapters.put(R.array.by_language, createSpinnerAdapter(R.array.by_language));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the channel screen's result is handled; when it returns isFinish true, this
		// activity closes too.
		if (requestCode == channelRequestCode) {
			if (data == null) return;
			boolean isFinish = data.getBooleanExtra("isFinish", false);
			if (isFinish) finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheEnabled = true;
		initTitle();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void initData() {
		// Built on the inherited resultList with the same page size.
		resultAdapter = new ResultAdapter(this, resultList);
		resultAdapter.setPageSize(pageSize);
		ResultClickListener listener = new ResultClickListener(this);
		resultAdapter.setResultClickListener(listener);
	}
	
	@Override
	public void initPopupListeners() {
		// Starts with the Chinese field array; initAdapters also registers the English one, which
		// is not set here.
		setSpinnerData(allFieldSpinner, R.array.all_field_bookch);
		setSpinnerData(sortSpinner, R.array.by_relation);
		setSpinnerData(languageSpinner, R.array.by_language);
		allFieldSpinner.setOnItemSelectedListener(spinnerListener);
		sortSpinner.setOnItemSelectedListener(spinnerListener);
		languageSpinner.setOnItemSelectedListener(spinnerListener);
	}

	public void initTitle() {
		titleView.setText("图书");
	}

	/** The title again; a screen showing other books names them its own way. */
	public void updateTitle() {
		initTitle();
	}
}
