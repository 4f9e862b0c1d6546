/*
 * Chapter search. onCreate builds a GBK-encoded search URL prefix from the keyword once, and
 * loadResults appends each page number to it. A tap hands the result's page URL to openReader,
 * which reads ssid and usestyle from its query and starts PathRequestActivity for a result, then
 * logs title, author and subject through ActivityTracker. onActivityResult matches the reader's
 * request code and forwards non-OK result codes to the ChapterReaderController created in
 * onCreate. A channel result carrying isFinish closes this screen.
 */
package com.gartetor.scholarship.ui;

import lib.common.app.util.DeviceUtil;
import lib.common.app.util.MessageUtil;
import lib.core.base.util.StringUtils;
import common.reader.dao.ShelfDao;
import lib.core.reader.ReaderController;
import app.core.reader.ReaderActions;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.app.search.ui.ChapterReaderController;
import lib.common.scholar.ui.ResultAdapter;
import lib.shared.resource.api.JournalApi;
import app.common.stats.ActivityTracker;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.pathserver.PathRequestActivity;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.google.inject.Inject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索章节
 */
public class SearchChapterActivity extends SearchResultsActivity {

	public String searchUrlPrefix;
	public ReaderController readerController;
	
	@Inject
	public ShelfDao shelfDao;

	@Override
	public void onResultClick(SearchResultInfo searchResultInfo) {
		String pageUrl = searchResultInfo.getUrl();
		int pagenum = 0;
		// pagenum stays 0 when the value is null or empty; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException here.
		if (searchResultInfo.getPagenum() != null && !searchResultInfo.getPagenum().equals("")) {
			pagenum = Integer.parseInt(searchResultInfo.getPagenum());
		}
		if (!TextUtils.isEmpty(pageUrl)) {
			// The appended usestyle=1 comes last in the query, so openReader's loop ends on it:
			// "…&usestyle=2&usestyle=1" yields 1. The boolean openReader returns is not checked,
			// and the tracking below runs either way.
			openReader(pageUrl + "&usestyle=1", pagenum);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("title", searchResultInfo.getTitle()));
			params.add(new BasicNameValuePair("author", searchResultInfo.getAuthor()));
			params.add(new BasicNameValuePair("subject", searchResultInfo.getContent()));
			String receiver = UrlUtils.toQueryString(params);
			ActivityTracker.openDetail(this, receiver);
		} else {
			ToastUtil.showToast(this, "获取阅读地址出错");
		}
	}

	@Override
	public ArrayList<Map<String, Object>> loadResults() {
		ArrayList<Map<String, Object>> searchResults = new ArrayList<Map<String, Object>>();
		// searchUrlPrefix is a full URL ending right where the page number goes, so the number is
		// appended directly.
		totalCount = JournalApi.fetchList(searchUrlPrefix + pageNumber, searchResults);
		return searchResults;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keyword is GBK-encoded before it is formatted into the chapter search URL; caching
		// is off for these results.
		searchUrlPrefix = String.format(ApiUrls.CHAPTER_SEARCH_URL,
				UrlUtils.encode(searchKeyWord, "GBK"));
		cacheEnabled = false;
		initTitle();
		
		// This controller later receives the non-OK result codes from the reader started in
		// openReader.
		readerController = new ChapterReaderController(this);
		readerController.setContext(this);
	}

	@Override
	public void initData() {
		resultAdapter = new ResultAdapter(this, resultList, R.layout.search_results_journal_list_item);
		resultAdapter.setItemClickListener(chapterClickListener);
	}

	public void initTitle() {
		titleView.setText("章节");
		filterLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result coming back from the reader started in openReader
		if (requestCode == (1026561 & 0xffff)) {
			if (resultCode != RESULT_OK) {
				readerController.sendEmptyMessage(resultCode);
			}
			return;
		}

		if (requestCode == channelRequestCode) {
			// Only a result whose data carries isFinish=true closes this screen; a null data or a
			// missing flag leaves it open.
			if (data != null && data.getBooleanExtra("isFinish", false)) {
				finish();
				return;
			}
		}
	}
	
	public final boolean openReader(String pageUrl, int pagenum) {
		boolean suc = true;
		List<NameValuePair> params = null;
		try {
			URI uri = new URI(pageUrl);
			// A page URL that is not a valid URI makes openReader return false without starting
			// anything; query values are decoded as GBK.
			params = URLEncodedUtils.parse(uri, "gbk");
		} catch (Exception e) {
			return false;
		}

		String ssid = null;
		int usestyle = -1;
		// A later duplicate name overwrites an earlier one; usestyle stays -1 when absent, and
		// ssid stays null.
		for (NameValuePair pair : params) {
			if (pair.getName().equals("ssid")) {
				ssid = pair.getValue();
			} else if (pair.getName().equals("usestyle")) {
				usestyle = StringUtils.toInt(pair.getValue());
			}
		}
		// Without an ssid the reader is never started.
		if (StringUtils.isEmpty(ssid)) {
			return false;
		}

		// Only usestyle 2 checks the shelf. The message goes to the parent activity when this one
		// is embedded in another, otherwise to this activity.
		if (usestyle == 2) {
			if (shelfDao.isExist(ssid)) {
				Activity parent = getParent() == null ? this : getParent();
				MessageUtil.show(parent, "这本书已经存在!");
				return false;
			}
		}

		String userName = null;
		try {
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NO_HISTORY keeps PathRequestActivity off the back stack once the user
			// leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setClass(SearchChapterActivity.this, PathRequestActivity.class); // 转换的目标Activity是PathRequestActivity
			intent.putExtra("bookProtocal", pageUrl);
			intent.putExtra("readerAction",
					ReaderActions.READ_ACTION); // 阅读Action
			// The same user name is sent under both "userName" and "extra_user_name".
			userName = FavoriteManager.getInstance().getUserName();
			intent.putExtra("userName", userName);
			intent.putExtra("uniqueId",
					DeviceUtil.getUniqueId(SearchChapterActivity.this)); // 设备唯一ID
			intent.putExtra("page_type", 6);
			intent.putExtra("readChapter", true);
			intent.putExtra("page_no", pagenum);
			intent.putExtra("extra_user_name", userName);
			intent.putExtra("extra_cloud_svr", "http://cloud.library.example/cloud"); // 设置服务器
			startActivityForResult(intent, 1026561 & 0xffff); // a FragmentActivity takes 16-bit codes
		} catch (ActivityNotFoundException e) {
			// no reader available; the result stays true
		}
		return suc;
	}
}
