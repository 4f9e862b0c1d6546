/*
 * Shows one issue's reader page in a web view and adds favorite and share actions for it. onCreate
 * reads the title, dxid and durl extras and sets the collect icon from whether dxid is already
 * stored as a favorite. If a "jsonurl" extra exists, SearchResultLoader fetches and parses it off
 * the main thread, then replaces url, durl and title and loads the reader page. The collect button
 * adds or removes a favorite record built from these fields, and sharing uses a query derived from
 * durl.
 */
package com.gartetor.scholarship.ui;

import app.common.webapp.AppConfig;
import common.app.scholarship.FavoriteManager;
import lib.shared.resource.api.JournalApi;
import lib.app.scholarship.ui.ResultCallback;
import lib.app.scholarship.ui.WebListenerImpl;
import lib.app.task.BackgroundTask;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;
import lib.app.web.WebListener;
import lib.common.share.DetailLoader;
import lib.common.share.ResultListener;
import lib.common.share.bean.ShareContent;
import lib.core.base.util.StringUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.ui.WebViewer;
import com.gartetor.weixin.WxClientApi;

public class NewsPaperWebViewer extends WebViewer implements View.OnClickListener {

	/**
	 * Created in the constructor, before onCreate hands it to the web client.
	 */
	public WebListener listener;
	public ResultListener callback;

	public String title;
	public String dxid;
	public String durl;

	public FavoriteManager favoriteStore;
	public WxClientApi wxApi;
	public DetailLoader shareHelper;
	public SearchResultLoader loader;

	public TextView titleView;
	/**
	 * Mirrors whether dxid is stored as a favorite; onClick reads it to choose between adding and
	 * removing.
	 */
	public boolean collected;

	public ImageView collectButton;
	public ImageView shareButton;

	public NewsPaperWebViewer() {
		listener = new WebListenerImpl(this);
		callback = new ResultCallback(this);
		collected = false;
	}

	@Override
	public void injectViews() {
		super.injectViews();

		titleView = (TextView) findViewById(R.id.tvTitle);
		if (AppConfig.showFooter) {
			findViewById(R.id.footer).setVisibility(View.VISIBLE);
		}

		collectButton = (ImageView) findViewById(R.id.rss_read_collect);
		collectButton.setEnabled(false);

		shareButton = (ImageView) findViewById(R.id.rss_read_share);
		shareButton.setEnabled(false);

		findViewById(R.id.btnDone).setVisibility(View.GONE);
		findViewById(R.id.rss_read_text).setVisibility(View.GONE);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.newspaper_webview);
	}

	public final void updateCollectState(boolean collect) {
		if (collect) {
			collected = true;
			collectButton.setImageResource(R.drawable.rss_collected);
			String addedText = getApplicationContext().getString(
					R.string.message_add_to_favorite);
			ToastUtil.show(getApplicationContext(), addedText);
		} else {
			collected = false;
			collectButton.setImageResource(R.drawable.rss_uncollected);
			String removedText = getApplicationContext().getString(
					R.string.message_remove_from_favorite);
			ToastUtil.show(getApplicationContext(), removedText);
		}
	}

	/**
	 * Fields are stored exactly as mapped here: dxid as title, title as link, durl as tag, the
	 * inherited url as author, status 13, the current time, and the "from" extra as category.
	 * Removal in onClick builds the same record again.
	 */
	public final RssFavoriteInfo buildFavoriteInfo() {
		RssFavoriteInfo info = new RssFavoriteInfo();

		info.setTitle(dxid);
		info.setLink(title);
		info.setTag(durl);
		info.setAuthor(url);
		info.setStatus(13);
		info.setTimestamp(System.currentTimeMillis());
		info.setCategory(getIntent().getStringExtra("from"));

		return info;
	}

	/**
	 * 生成分享参数，其中d取自读取地址中的d参数
	 */
	@SuppressLint("DefaultLocale")
	public final String buildShareQuery() {
		String escapesdDurl = UrlUtils.unescape(durl);
		escapesdDurl = UrlUtils.getQueryParameter(escapesdDurl, "d");
		return String.format(
				"shareMediaType=%d&dxNumber=%s&d=%s&languageType=%d&source=%s", 6,
				dxid, escapesdDurl, 0, "");
	}

	/**
	 * With no dxid there is nothing to share and null is returned. The media type 6 matches the
	 * one written into the share query.
	 */
	public final ShareContent buildShareInfo() {
		if (dxid == null) {
			return null;
		}

		ShareContent shareInfo = new ShareContent();

		shareInfo.setMediaType(6);
		shareInfo.setParams(buildShareQuery());

		shareInfo.setTitle(title);
		shareInfo.setDescription("");

		return shareInfo;
	}

	@Override
	public void navigateBack() {
		if (webClient.canGoBack()) {
			webClient.goBack();
		}
	}

	@Override
	public void onBackPressed() {
		if (webClient.canGoBack()) {
			webClient.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.scale_in_left,
					R.anim.slide_out_right);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rss_read_collect) {
			if (collected) {
				favoriteStore.removeFavorite(buildFavoriteInfo());
				updateCollectState(false);
			} else {
				if (!StringUtils.isEmpty(url)) {
					favoriteStore.addFavorite(buildFavoriteInfo());
					updateCollectState(true);
				} else {
					String empty = "内容为空，暂不支持收藏";
					ToastUtil.show(getApplicationContext(), empty);
				}
			}
		} else if (view.getId() == R.id.rss_read_share) {
			shareHelper.share();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		dxid = intent.getStringExtra("dxid");
		durl = intent.getStringExtra("durl");

		titleView.setText(title);
		webClient.setWebListener(listener);

		collectButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		favoriteStore = FavoriteManager.getInstance();
		// Sets the icon and flag directly instead of through updateCollectState, so opening the
		// page shows no toast.
		if (favoriteStore.isFavorite(dxid)) {
			collected = true;
			collectButton.setImageResource(R.drawable.rss_collected);
		} else {
			collected = false;
			collectButton.setImageResource(R.drawable.rss_uncollected);
		}

		wxApi = WxClientApi.getInstance(this);
		wxApi.registerApp();

		shareHelper = new DetailLoader(this, callback);

		// 如果存在jsonurl，则启动后台任务获取阅读器需要的地址
		String jsonUrl = intent.getStringExtra("jsonurl");
		if (jsonUrl != null) {
			// A loader that is still running is cancelled before a new one replaces it.
			if (loader != null && !loader.isCancelled()) {
				loader.cancel(true);
			}

			loader = new SearchResultLoader();
			loader.execute(jsonUrl);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private class SearchResultLoader extends
			BackgroundTask<String, Void, SearchResultInfo> {

		@Override
		public void onPreExecute() {
			webClient.showLoading();
		}

		/**
		 * Downloads the JSON text and parses it into a result; a null URL gives null without a
		 * request.
		 */
		@Override
		public SearchResultInfo doInBackground(String... params) {
			String jsonUrl = params[0];

			if (jsonUrl != null) {
				// 获取搜索结果json信息
				return JournalApi.parseSearchResult(UrlUtils.getContent(jsonUrl));
			}

			return null;
		}

		@Override
		public void onPostExecute(SearchResultInfo result) {
			// A null result leaves url, durl, title and the page unchanged.
			if (result != null) {
				url = result.getReaderUrl();
				durl = result.getUrl();
				title = result.getTitle();
				titleView.setText(title);

				loadPageUrl(url);
			}
		}

	}

}
