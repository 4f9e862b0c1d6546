/*
 * Loads newspaper search results into the shared result list and handles taps on them. loadResults
 * builds a query URL and appends pageNumber to it. A tapped result goes one of three ways: to an
 * in-app reader, to a "no full text" message, or to an email transfer dialog whose submission runs
 * on a TransferThread. onCreate sets the filter and sort defaults before calling super. The static
 * accessors let the spinner listener and transfer classes read and write fieldCode, sortCode,
 * pendingDetailUrl and the current dialog helper.
 */
package com.gartetor.scholarship.ui;

import lib.core.base.util.StringUtils;
import lib.common.app.dialog.AlertDialogBuilder;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.shared.resource.api.JournalApi;
import lib.common.scholar.ui.ResultAdapter;
import shared.scholar.search.ui.SpinnerItemListener;
import app.reader.scholarship.ui.TransferDialogHelper;
import shared.scholar.search.ui.TransferSubmitListener;
import shared.scholar.search.ui.TransferThread;
import app.common.stats.ActivityTracker;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchNewspaperActivity extends SearchResultsActivity {
	
	public String listUrl;
	public String queryUrl;

	public int fieldCode;
	public int sortCode;
	public int[] typeIds;
	public int[] filterIds;
	
	public TransferDialogHelper transferDialog;
	public boolean emailLocked;
	public String pendingDetailUrl;
	
	public MySpinner.ItemSelectedListener spinnerListener = new SpinnerItemListener(this);

	public String searchUrl;

	public String title;
	
	@Override
	public ArrayList<Map<String, Object>> loadResults() {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		
		if (!StringUtils.isEmpty(searchUrl)) {
			// A searchUrl passed in the intent takes precedence, so the keyword branches are
			// skipped on every page load.
			queryUrl = searchUrl;
		} else {
			// onCreate sets modeNewspaper to SEARCH_RELOAD, so this branch runs when searchMode
			// equals SEARCH_RELOAD.
			if (searchMode == modeNewspaper) {
				// The fixed 0 and the "y" flag differ from the other branch, which passes
				// fieldCode and sortCode instead.
				queryUrl = String.format(ApiUrls.NEWSPAPER_SEARCH, encodedKeyword, encodeKeyword(searchKeyWord), 0, defaultFilterId, "y");
			} else {
				// Here the raw keyword is GBK-encoded in place of encodedKeyword, and empty
				// strings fill the second and fifth slots.
				queryUrl = String.format(ApiUrls.NEWSPAPER_SEARCH, UrlUtils.encode(searchKeyWord, "GBK"), "", fieldCode, sortCode, "");
			}
		}
		// The page number is appended as text, so page 3 adds "3" to the end of queryUrl; the call
		// fills list and returns the total, which is kept in totalCount.
		totalCount = JournalApi.loadSearchResults(queryUrl + pageNumber, list);
		// listUrl stays set after the first load, so the history entry is written once per
		// activity instance and not again for later pages.
		if (listUrl == null) {
			final String query = UrlUtils.encode(searchKeyWord, "GBK");
			listUrl = String.format(ApiUrls.HISTORY_FORMAT, ApiUrls.BASE_URL, 24, query, query);
			// The cached string is listUrl with totalCount appended; listUrl itself does not
			// include the count.
			UrlUtils.writeCache(listUrl + totalCount);
		}
		return list;
	}

	@Override
	public void initAdapters() {
		spinnerAdapters.put(R.array.all_field_journalch, createSpinnerAdapter(R.array.all_field_journalch));
		spinnerAdapters.put(R.array.all_field_journalen, createSpinnerAdapter(R.array.all_field_journalen));
		spinnerAdapters.put(R.array.by_relation, createSpinnerAdapter(R.array.by_relation));
		spinnerAdapters.put(R.array.by_language, createSpinnerAdapter(R.array.by_language));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// These fields are assigned before super.onCreate, so they already hold these values while
		// the base class sets itself up.
		defaultFilterId = 2;
		modeNewspaper = SEARCH_RELOAD;
		typeIds = new int[]{0, 1, 2, 5, 4};
		// Pairs the default filter 2 with secondFilterId from the base class.
		filterIds = new int[]{defaultFilterId, secondFilterId};
		fieldCode = 0;
		// sortCode starts equal to defaultFilterId, which is 2.
		sortCode = defaultFilterId;
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		searchUrl = intent.getStringExtra("searchUrl");
		title = intent.getStringExtra("title");
		cacheEnabled = false;
		// Without a keyword there is nothing to filter, so the filter bar is hidden.
		if (searchKeyWord == null) {
			filterLayout.setVisibility(View.GONE);
		}
		// Runs after title is read from the intent, since showTitle decides on that value.
		showTitle();
	}

	@Override
	public void initData() {
		resultAdapter = new ResultAdapter(this, resultList, R.layout.search_results_journal_list_item);
		resultAdapter.setHeaderView(resultHeader);
	}
	
	@Override
	public void initPopupListeners() {
		// All three spinners share one listener, which tells them apart by the spinner it is
		// given.
		setSpinnerData(allFieldSpinner, R.array.all_field_newspaper);
		setSpinnerData(sortSpinner, R.array.by_relation);
		setSpinnerData(languageSpinner, R.array.by_language);
		allFieldSpinner.setOnItemSelectedListener(spinnerListener);
		sortSpinner.setOnItemSelectedListener(spinnerListener);
		languageSpinner.setOnItemSelectedListener(spinnerListener);
		// The language spinner still gets data and a listener, but its container is hidden.
		languageView.setVisibility(View.GONE);
	}
	
	@Override
	public void onResultClick(SearchResultInfo item) {
		String dxid = item.getDxid();
		// A reader URL wins over everything else; only results without one reach the full-text and
		// transfer branches.
		if (!StringUtils.isEmpty(item.getReaderUrl())) {
			Intent intent = new Intent(this, NewsPaperWebViewer.class);
			intent.putExtra("url", item.getReaderUrl());
			intent.putExtra("title", item.getTitle());
			intent.putExtra("durl", item.getUrl());
			if (StringUtils.isEmpty(dxid)) {
				// When the result carries no dxid, it is taken from the dxid parameter in the
				// reader URL's query.
				dxid = UrlUtils.getParam(UrlUtils.parseQuery(item.getReaderUrl()), "dxid");
			}
			intent.putExtra("dxid", dxid);
			intent.putExtra("from", item.getFrom());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
			// Tracks the open with the dxid and the d parameter from the result URL.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("dxNumber", dxid));
			nvps.add(new BasicNameValuePair("d", UrlUtils.getParam(item.getUrl(), "d")));
			ActivityTracker.trackTransferSubmit(this, UrlUtils.toQueryString(nvps));
		} else if (StringUtils.isEmpty(item.getFirstUrl())
				&& !item.isHasFullText()) {
			// Message 8 is sent when there is neither a first URL nor full text to transfer.
			messageHandler.obtainMessage(8).sendToTarget();
		} else {
			// A saved email locks the email field in the dialog.
			emailLocked = !StringUtils.isEmpty(FavoriteManager.getInstance().getEmail());
			// The transfer listener reads it through getPendingDetailUrl.
			pendingDetailUrl = item.getDetailUrl();
			showTransferDialog(item.getFirstUrl());
		}
	}
	
	public void submitTransfer(String detailUrl, String verifyCode, String url) {
		// The progress dialog is shown before the thread starts, so it is already visible while
		// the transfer runs.
		progressDialog.setMessage(getString(R.string.transmiting));
		progressDialog.show();
		new TransferThread(this, detailUrl, verifyCode, url).start();
	}
	
	/**
	 * 显示传递对话框
	 */
	public final void showTransferDialog(String firstUrl) {
		// Builds the transfer dialog around the document_transfer layout and wires the submit
		// button to TransferSubmitListener.
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		LayoutInflater lif = LayoutInflater.from(this);
		View view = lif.inflate(R.layout.document_transfer, null);
		final EditText etEmail = (EditText) view.findViewById(R.id.etEmail);
		// A new helper is made for each dialog and replaces the previous one, so getTransferDialog
		// returns the helper for the dialog now shown.
		transferDialog = new TransferDialogHelper();
		transferDialog.bind(view);
		FavoriteManager pm = FavoriteManager.getInstance();
		// A saved email is prefilled and made unfocusable; when emailLocked is also set, the field
		// is disabled as well.
		if (!TextUtils.isEmpty(pm.getEmail())) {
			etEmail.setText(pm.getEmail());
			etEmail.setFocusable(false);
		}
		if (emailLocked) {
			etEmail.setEnabled(false);
		}
		builder.setView(view);
		// The submit listener gets the email field and firstUrl, and it reads pendingDetailUrl
		// when it runs.
		builder.setPositiveButton(R.string.submit, new TransferSubmitListener(this, etEmail, firstUrl));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
		// The helper is shown only after the dialog itself is shown.
		transferDialog.show();
	}

	/**
	 * The static setters return the value they store, so a caller can assign and use it in one
	 * expression.
	 */
	public static int setSortCode(SearchNewspaperActivity activity, int sortCode) {
		activity.sortCode = sortCode;
		return sortCode;
	}

	public static int setFieldCode(SearchNewspaperActivity activity, int fieldCode) {
		activity.fieldCode = fieldCode;
		return fieldCode;
	}
	public static int getSortCode(SearchNewspaperActivity activity) {
		return activity.sortCode;
	}

	public static int getFieldCode(SearchNewspaperActivity activity) {
		return activity.fieldCode;
	}

	public static int[] getFilterIds(
			SearchNewspaperActivity activity) {
		return activity.filterIds;
	}
	
	public static int[] getTypeIds(SearchNewspaperActivity activity) {
		return activity.typeIds;
	}
	
	public static String getPendingDetailUrl(SearchNewspaperActivity activity) {
		return activity.pendingDetailUrl;
	}
	
	public static TransferDialogHelper getTransferDialog(SearchNewspaperActivity activity) {
		return activity.transferDialog;
	}
	
	public void showTitle() {
		// A title from the intent replaces the search bar; without one, the default label is shown
		// and the search bar stays.
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
			searchLayout.setVisibility(View.GONE);
		} else {
			titleView.setText("报纸");
		}
	}
}
