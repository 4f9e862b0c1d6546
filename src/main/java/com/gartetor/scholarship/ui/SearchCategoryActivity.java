/*
 * Lists the entries of one category and opens a book detail screen when an entry is tapped.
 * onCreate reads the "cId", "isBackToResource" and "title" extras from the launch intent.
 * loadResults formats the category id and the current page number into the category list URL,
 * fills a new list and sets totalCount. A tap resolves a dx id and a "d" value and hands them,
 * with the entry, to BookDetailActivity.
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

public class SearchCategoryActivity extends SearchResultsActivity {

	public String categoryId;

	public String requestUrl;

	@Override
	public void onResultClick(SearchResultInfo searchResultInfo) {
		// The entry's own dx id wins; only when it is empty are the URL's "dxNumber" and then
		// "dxid" parameters tried, in that order.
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
			// d is read from the URL whenever the entry has one, and stays empty when it has no
			// URL.
			d = UrlUtils.getParam(params, "d");
		}
		Intent intent = new Intent(this, BookDetailActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("searchResultInfo", searchResultInfo);
		intent.putExtra("dxNumberUrl", dxid);
		intent.putExtra("d", d);
		intent.putExtra("language", true);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	public ArrayList<Map<String, Object>> loadResults() {
		ArrayList<Map<String, Object>> searchResults = new ArrayList<Map<String, Object>>();
		// The built URL is kept in requestUrl, so it stays readable after the fetch.
		requestUrl = String.format(ApiUrls.CATEGORY_LIST_URL, categoryId, pageNumber);
		totalCount = JournalApi.fetchList(requestUrl, searchResults);
		return searchResults;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing "isBackToResource" extra counts as true.
		firstLoad = getIntent().getBooleanExtra("isBackToResource", true);

		categoryId = getIntent().getStringExtra("cId");

		cacheEnabled = true;

		initTitle();
	}

	@Override
	public void initData() {
		resultAdapter = new ResultAdapter(this, resultList);
		resultAdapter.setItemClickListener(categoryClickListener);
	}

	public void initTitle() {
		String title = getIntent().getStringExtra("title");
		// With no usable "title" extra, the fixed label is shown instead.
		if (StringUtils.isEmpty(title)) {
			title = "图书";
		}
		titleView.setText(title);
		filterLayout.setVisibility(View.GONE);
	}
}
