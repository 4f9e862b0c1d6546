/*
 * Shows the details of one newspaper category and pages through its issue list. onCreate reads the
 * category from the "npCategoryInfo" extra, takes npId and title from it, fills the header and
 * cover, then starts loading. Choosing an issue that has a reader URL opens NewsPaperWebViewer
 * with the extras it reads and logs the read. Otherwise, an issue with a first URL or full text
 * gets an email transfer dialog, whose submit path leads to sendTransfer. The detail action opens
 * the calendar screen with the same npId and title.
 */
package com.gartetor.scholarship.ui;

import lib.app.download.DownloadPaths;
import common.store.image.cache.FileCache;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import lib.shared.resource.api.JournalApi;
import lib.app.scholarship.ui.SubmitListener;
import app.reader.scholarship.ui.TransferDialogHelper;
import lib.app.scholarship.ui.TransferTask;
import app.common.stats.ActivityTracker;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;
import lib.common.app.dialog.AlertDialogBuilder;
import lib.core.base.util.StringUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewspaperOneCategoryInfoActivity extends OneCategoryInfoAcitvity {
	public String npId;
	public String title;

	public TransferDialogHelper transferDialog;
	/**
	 * Set in onResultSelected from whether an email is saved, then read by showTransferDialog to
	 * lock the email field.
	 */
	public boolean emailFixed;

	public FileCache imageLoader;

	@Override
	public void openDetail() {
		final Intent intent = new Intent(this, NPCalendarActivity.class);
		// The "npId" and "title" keys match the extras NPCalendarActivity reads in onCreate.
		intent.putExtra("npId", npId);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	public void bindInfo() {
		titleView.setText(title);
		nameView.setText("报名：" + title);
		// ISSN and publishing cycle are only written when present, so empty values leave those
		// views as the layout set them.
		if (!StringUtils.isEmpty(npCategoryInfo.getAlias())) {
			issnView.setText("ISSN：" + npCategoryInfo.getAlias());
		}
		if (!StringUtils.isEmpty(npCategoryInfo.getCode())) {
			publishDateView.setText("出版周期：" + npCategoryInfo.getCode());
		}

		// The cover is decoded through FileCache only when the downloaded file exists. A missing
		// or undecodable file falls back to the default drawable, and an empty npId leaves the
		// cover untouched.
		if (!StringUtils.isEmpty(npId)) {
			String file = DownloadPaths.getCoverPath(npId);
			Bitmap bitmap = null;
			if (!StringUtils.isBlank(file)) {
				File newCoverFile = new File(file);
				if (newCoverFile.exists()) {
					bitmap = imageLoader.getBitmap(Uri.fromFile(newCoverFile)
							.toString());
				}
			}

			if (bitmap == null) {
				coverView.setImageResource(R.drawable.newspaper_cover_content);
			} else {
				coverView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = FileCache.getInstance();
		npCategoryInfo = getIntent().getParcelableExtra("npCategoryInfo");
		npId = npCategoryInfo.getCId();
		title = npCategoryInfo.getName();
		bindInfo();
		startLoading(false);
	}

	@Override
	public void onResultsLoaded(ArrayList<Map<String, Object>> results) {
		// listUrl holds the issue-list URL for npId and the current pageNumber, so each page makes
		// its own request.
		listUrl = String.format(ApiUrls.NEWSPAPER_ISSUE_LIST_URL, npId, pageNumber);
		// The count returned by loadResults is kept in totalCount.
		totalCount = JournalApi.loadResults(listUrl, results);
	}

	@Override
	public void onResultSelected(SearchResultInfo result) {
		String dxId = result.getDxid();
		if (!StringUtils.isEmpty(result.getReaderUrl())) {
			final Intent intent = new Intent(this, NewsPaperWebViewer.class);
			intent.putExtra("url", result.getReaderUrl());
			intent.putExtra("durl", result.getUrl());
			intent.putExtra("title", result.getTitle());
			// When the result has no dxid, it is read from the unescaped reader URL's "dxid"
			// parameter, so both the viewer and the reading log receive it.
			if (StringUtils.isEmpty(dxId)) {
				dxId = UrlUtils.unescape(result.getReaderUrl());
				dxId = UrlUtils.getQueryParameter(dxId, "dxid");
			}
			intent.putExtra("dxid", dxId);
			intent.putExtra("from", result.getFrom());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);

			List<NameValuePair> logs = new ArrayList<NameValuePair>();
			logs.add(new BasicNameValuePair("title", result.getTitle()));
			logs.add(new BasicNameValuePair("dxid", dxId));
			logs.add(new BasicNameValuePair("url", result.getUrl()));
			String query = UrlUtils.buildQuery(logs);
			ActivityTracker.logReading(this, query);
		} else {
			// Reader URL missing: a transfer is offered only if there is a first URL or full text,
			// otherwise a toast says the issue cannot be read.
			if (!StringUtils.isEmpty(result.getFirstUrl())
					|| result.isHasFullText()) {
				String email = FavoriteManager.getInstance().getEmail();
				emailFixed = !StringUtils.isEmpty(email);
				showTransferDialog(result.getFirstUrl());
			} else {
				ToastUtil.show(this, "暂不能阅读！");
			}
		}
	}

	public final void showTransferDialog(final String documentUrl) {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.document_transfer, null);
		final EditText emailView = (EditText) view.findViewById(R.id.etEmail);
		transferDialog = new TransferDialogHelper();
		transferDialog.attach(view);

		FavoriteManager settingHelper = FavoriteManager.getInstance();
		String email = settingHelper.getEmail();
		// A saved email fills the field and drops its focus. With emailFixed also true for the
		// same saved email, the field is disabled as well.
		if (!TextUtils.isEmpty(email)) {
			emailView.setText(email);
			emailView.setFocusable(false);
		}
		if (emailFixed) {
			emailView.setEnabled(false);
		}

		builder.setView(view);
		// SubmitListener receives the email field and document URL, so the address is read when
		// Submit is pressed, not when the dialog opens.
		builder.setPositiveButton(R.string.submit, new SubmitListener(this,
				emailView, documentUrl));
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
		transferDialog.onShow();
	}

	/**
	 * The loading dialog is shown before the task starts, so the transfer runs under a visible
	 * progress message.
	 */
	public void sendTransfer(final String path, final String name,
			final String email) {
		loadingDialog.setMessage(getString(R.string.transmiting));
		loadingDialog.show();
		TransferTask task = new TransferTask(this, path, name, email);
		task.start();
	}
}
