/*
 * Lists the journals of one category, loading each page from the launch intent's "url" extra with
 * the page number appended, and opens JournalDetailActivity on tap. onCreate stores the launch
 * intent, which loadResults and initTitle read later, and reads the language flag. For a
 * non-Chinese list, a tap derives a dx id and a "d" value from the entry or its URL. When both are
 * found, a formatted detail URL is stored on the entry before it is passed on.
 */
package com.gartetor.scholarship.ui;

import lib.core.base.util.StringUtils;
import lib.shared.resource.ApiUrls;
import lib.common.scholar.ui.ResultAdapter;
import lib.shared.resource.api.JournalApi;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 期刊类别
 */
public class SearchJournalCategoryActivity extends SearchResultsActivity {

	/**
	 * Held so that loadResults and initTitle can read the "url" and "title" extras after onCreate.
	 */
	public Intent categoryIntent;
	public boolean isChinese = true;

	@Override
	public void onResultClick(SearchResultInfo searchResultInfo) {
		Intent intent = new Intent(this, JournalDetailActivity.class);
		if (!isChinese) {
			String dxid = searchResultInfo.getDxid();
			String d = "";
			if (!StringUtils.isEmpty(searchResultInfo.getUrl())) {
				List<NameValuePair> params = UrlUtils.parseParams(searchResultInfo.getUrl());
				if (StringUtils.isEmpty(dxid)) {
					dxid = UrlUtils.getParam(params, "dxNumber");
					if (StringUtils.isEmpty(dxid)) {
						dxid = UrlUtils.getParam(params, "dxid");
					}
				}
				d = UrlUtils.getParam(params, "d");
			}
			// A detail URL is set only when both values are non-empty; otherwise the entry's
			// existing detail URL is left as it is.
			if (!StringUtils.isEmpty(dxid) && !StringUtils.isEmpty(d)) {
				String detailUrl = String.format(ApiUrls.JOURNAL_DETAIL_URL_CN, dxid, d);
				searchResultInfo.setDetailUrl(detailUrl);
			}
		}
		intent.putExtra("searchResultInfo", searchResultInfo);
		intent.putExtra("JournalDetailActivity_lanuage_chinese", isChinese);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public ArrayList<Map<String, Object>> loadResults() {
		ArrayList<Map<String, Object>> searchResults = new ArrayList<Map<String, Object>>();
		// The page number is appended straight to the "url" extra, so an extra ending in "page="
		// with page 3 fetches "…page=3".
		totalCount = JournalApi.fetchList(categoryIntent.getStringExtra("url") + pageNumber, searchResults);
		return searchResults;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		categoryIntent = getIntent();
		firstLoad = categoryIntent.getBooleanExtra("isBackToResource", true);
		// A missing "language_chinese" extra counts as Chinese.
		isChinese = categoryIntent.getBooleanExtra("language_chinese", true);

		initTitle();
	}

	@Override
	public void initData() {
		resultAdapter = new ResultAdapter(this, resultList, R.layout.search_results_journal_list_item);
		resultAdapter.setItemClickListener(journalClickListener);
	}

	public void initTitle() {
		String title = categoryIntent.getStringExtra("title");
		titleView.setText(title);
		// Category lists always hide both the filter and search bars and show the intent's title.
		filterLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.GONE);
	}
}
