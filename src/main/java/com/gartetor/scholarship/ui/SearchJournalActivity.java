/*
 * Journal search results. loadResults builds the query URL piece by piece from language,
 * searchMode, sortType and filterType. It then fetches one page through JournalApi and, on the
 * first load, saves a history cache entry. initPopupListeners fills the three filter spinners and
 * attaches one shared JournalSpinnerListener. A tap opens JournalDetailActivity, telling it
 * whether the list is in Chinese.
 */
package com.gartetor.scholarship.ui;

import lib.core.util.Logger;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.app.search.ui.JournalSpinnerListener;
import lib.common.scholar.ui.ResultAdapter;
import lib.shared.resource.api.JournalApi;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索期刊
 */
public class SearchJournalActivity extends SearchResultsActivity {

	public final String tag = SearchJournalActivity.class.getSimpleName();
	public String searchUrl;
	public String cacheUrl;
	public Intent launchIntent;

	@Override
	public void onResultClick(SearchResultInfo searchResultInfo) {
		Intent intent = new Intent(this, JournalDetailActivity.class);
		String from = searchResultInfo.getFrom();
		intent.putExtra("searchResultInfo", searchResultInfo);
		intent.putExtra("jsonString", from);
		
		// The Chinese flag is true only for language 0.
		boolean chinese = language == 0;
		intent.putExtra("JournalDetailActivity_lanuage_chinese", chinese);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public ArrayList<Map<String, Object>> loadResults() {
		ArrayList<Map<String, Object>> searchResults = new ArrayList<Map<String, Object>>();
		StringBuilder urlBuilder = new StringBuilder();
		// Language 0 starts from a per-user URL carrying the current user id, and language 1
		// starts from the default URL. Other values add no base URL.
		if (language == 0) {
			urlBuilder.append(String.format(ApiUrls.JOURNAL_USER_URL, FavoriteManager.getInstance().getUserId()));
		} else if (language == 1) {
			urlBuilder.append(ApiUrls.JOURNAL_DEFAULT_URL);
		}
		if (searchMode != SEARCH_MODE_ADVANCED) {
			urlBuilder.append("&sw=" + UrlUtils.encode(searchKeyWord, "GBK"));
			urlBuilder.append("&Pages=" + pageNumber);
			urlBuilder.append("&Field=");
			// Field mapping: sortType 0 gives "all". For language 0, sortType 4 gives "6" and
			// sortType 5 gives "4". Every other case passes the number through, so language 1 with
			// sortType 4 gives "4", and sortType 2 gives "2".
			if (sortType == 0) {
				urlBuilder.append("all");
			} else {
				// Chinese journals use other field codes for sort types 4 and 5
				if (language == 0 && (sortType == 4 || sortType == 5)) {
					if (sortType == 4) {
						urlBuilder.append("6");
					} else if (sortType == 5) {
						urlBuilder.append("4");
					}
				} else {
					urlBuilder.append(sortType + "");
				}
			}
			// filterType 1 sends isort=1 for both languages; otherwise Chinese uses isort=0 and
			// the other language uses Sort=0.
			if (filterType == 1) {
				urlBuilder.append("&isort=1");
			} else {
				if (language == 0) {
					urlBuilder.append("&isort=0");
				} else {
					urlBuilder.append("&Sort=0");
				}
			}
		} else {
			// Advanced mode always queries all fields. It sends encodedKeyword as sw and the
			// keyword run through encodeKeyword as allsw.
			urlBuilder.append("&sw=" + encodedKeyword);
			urlBuilder.append("&allsw=" + encodeKeyword(searchKeyWord));
			urlBuilder.append("&bCon=y");
			urlBuilder.append("&Pages=" + pageNumber);
			urlBuilder.append("&Field=all");
			if (language == 0) {
				urlBuilder.append("&isort=0");
			} else {
				urlBuilder.append("&Sort=0");
			}
		}
		searchUrl = urlBuilder.toString();
		Logger.log("wsg", "期刊搜索地址 >>>>>>> " + searchUrl);
		totalCount = JournalApi.fetchJournalList(searchUrl, searchResults);
		// cacheUrl is null only until the first load finishes, so history is saved once per
		// activity instance. The total is appended to the URL, so a total of 37 saves cacheUrl
		// followed by "37".
		if (cacheUrl == null) {
			String encodedKeyword = UrlUtils.encode(searchKeyWord, "GBK");
			cacheUrl = String.format(ApiUrls.HISTORY_FORMAT, ApiUrls.BASE_URL,
					12, encodedKeyword, encodedKeyword);
			UrlUtils.saveCache(cacheUrl + totalCount);
		}
		return searchResults;
	}
	
	/**
	 * Created during field initialisation with this activity and shared by the three spinners in
	 * initPopupListeners.
	 */
	public MySpinner.ItemSelectedListener spinnerListener = new JournalSpinnerListener(this);

	@Override
	public void initAdapters() {
		// The Chinese and English field lists, relation and language adapters are kept keyed by
		// their array resource id.
		spinnerAdapters.put(R.array.all_field_journalch, createSpinnerAdapter(R.array.all_field_journalch));
		spinnerAdapters.put(R.array.all_field_journalen, createSpinnerAdapter(R.array.all_field_journalen));
		spinnerAdapters.put(R.array.by_relation, createSpinnerAdapter(R.array.by_relation));
		spinnerAdapters.put(R.array.by_language, createSpinnerAdapter(R.array.by_language));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		launchIntent = getIntent();
		firstLoad = launchIntent.getBooleanExtra("isBackToResource", true);
		cacheEnabled = false;
		initTitle();
	}

	@Override
	public void initData() {
		resultAdapter = new ResultAdapter(this, resultList, R.layout.search_results_journal_list_item);
		resultAdapter.setItemClickListener(journalClickListener);
	}

	@Override
	public void initPopupListeners() {
		setSpinnerData(allFieldSpinner, R.array.all_field_journalch);
		setSpinnerData(sortSpinner, R.array.by_relation);
		setSpinnerData(languageSpinner, R.array.by_language);

		allFieldSpinner.setOnItemSelectedListener(spinnerListener);
		sortSpinner.setOnItemSelectedListener(spinnerListener);
		languageSpinner.setOnItemSelectedListener(spinnerListener);
		
		// The language value is used directly as the spinner position, so 0 selects the first
		// entry.
		languageSpinner.setSelection(language);
	}

	public void initTitle() {
		// On a first load the fixed title shows with the filter and search bars. Otherwise the
		// intent's "title" is shown and both bars are hidden.
		if (firstLoad) {
			titleView.setText("期刊");
		} else {
			String title = launchIntent.getStringExtra("title");
			titleView.setText(title);
			filterLayout.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
		}
	}
}
