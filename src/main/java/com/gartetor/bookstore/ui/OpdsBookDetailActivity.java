/*
 * Shows one catalogue book's details and lets the user download it, share it or open the stored
 * copy. The activity passes a BookInfo parcel from its intent to a single BookDetailFragment. The
 * fragment fills its views from that parcel and looks the book up in the shelf database to choose
 * among the download, downloading and read buttons. Clicks start a DetailDownloadTask, the share
 * helper or a reader intent. Downloads go through DownloadManager with a DownloadCallback that
 * records the ssid, extracts the cover, broadcasts completion under the action the fragment
 * registers for, and posts UI runnables to MainHandler. Static accessors let the separate
 * listener, runnable and receiver classes reach the fragment's state.
 */
package com.gartetor.bookstore.ui;

import common.reader.book.CoverHashUtils;
import common.reader.book.FileNames;
import common.reader.book.FilePaths;
import app.core.reader.ReaderActions;
import common.reader.core.UserManager;
import common.reader.core.storage.StoragePaths;
import common.reader.core.zip.ZipExtractor;
import common.core.dao.BookDao;
import common.reader.dao.ShelfDao;
import common.reader.download.DownloadCallbackBase;
import common.reader.download.error.DownloadException;
import common.reader.download.manager.DownloadManager;
import lib.common.share.DetailLoader;
import lib.common.share.ResultListener;
import lib.common.share.bean.ShareContent;
import app.common.activity.BaseActivity2;
import lib.common.app.dialog.AlertDialogBuilder;
import lib.core.util.Logger;
import lib.core.base.util.StringUtils;
import common.store.image.cache.FileCache;
import common.store.image.cache.ImageSize;
import common.store.opds.detail.BookStateListener;
import common.store.opds.detail.CoverLoadCallback;
import common.store.opds.detail.DownloadedReceiver;
import common.store.opds.detail.GestureListener;
import common.store.opds.detail.GotoShelfListener;
import common.store.opds.detail.OpenBookRunnable;
import common.store.opds.detail.DetailDownloadListener;
import common.store.opds.detail.ShareResultListener;
import common.store.opds.detail.ShowDownloadedRunnable;
import common.store.opds.detail.ShowDownloadingRunnable;
import common.store.opds.detail.StateListener;
import common.store.opds.login.LoginInfoLoader;
import common.store.opds.task.DetailDownloadTask;
import lib.app.download.DownloadPaths;
import common.store.task.StateTask;
import app.common.stats.ActivityTracker;
import common.store.util.ImageUrlUtils;
import app.core.util.DensityUtil;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.gartetor.weixin.WxClientApi;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roboguice.fragment.RoboFragment;

public class OpdsBookDetailActivity extends BaseActivity2 {

	/**
	 * Key for the BookInfo parcel, used both as the intent extra read by the activity and as the
	 * fragment argument read back in initArguments.
	 */
	public static String BOOK_INFO_KEY = "bookInfo";

	@Override
	public void finish() {
		// Every exit path runs through here, so the caller always receives RESULT_OK, whether the
		// user pressed back or something else closed the screen.
		setResult(RESULT_OK);
		super.finish();

	}


	@Override
	public void onBackPressed() {
		finish();
		// The exit animation is set right after finish so it applies to this close rather than to
		// a later transition.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// The fragment is added only when the content container holds none, so a recreated
		// activity keeps the fragment Android restored instead of stacking a second one on top.
		if (fragment == null) {
			BookDetailFragment bookDetailFragment = new BookDetailFragment();
			Bundle bundle = new Bundle();
			// The parcel is copied unchanged into the fragment's arguments, which survive
			// recreation unlike a field set on the fragment.
			BookInfo bookInfo = getIntent().getParcelableExtra(BOOK_INFO_KEY);
			bundle.putParcelable(BOOK_INFO_KEY, bookInfo);
			bookDetailFragment.setArguments(bundle);
			fm.beginTransaction().add(android.R.id.content, bookDetailFragment)
					.commit();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported to ActivityTracker in pairs so it can tell when this
		// screen is in front.
		ActivityTracker.onPauseActivity(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		ActivityTracker.onResumeActivity(this);
	}

	/**
	 * Holds all state of the detail screen; the separate helper classes get this instance in their
	 * constructors and work on it through the public fields and the static accessors below.
	 */
	public static class BookDetailFragment extends RoboFragment implements
			View.OnClickListener {

		public ImageView coverView;
		public TextView titleView;
		public TextView authorView;
		public TextView dateView;
		public TextView isbnView;
		public TextView pagesView;
		public TextView publisherView;
		public TextView summaryView;
		public Button downloadButton; // 下载
		public Button readButton;
		public Button downloadedButton; // 下载完成
		public Context context;
		public ImageView shareButton;
		public RelativeLayout downloadLayout;
		public RelativeLayout topLayout;
		public GestureDetector gestureDetector;
		public View rootView;
		public DownloadManager downloadManager;

		public WxClientApi wxApi;

		public ProgressDialog waitDialog;

		/**
		 * One cache both serves cover bitmaps from disk or memory and fetches them from the
		 * network when they are missing.
		 */
		public FileCache imageLoader = FileCache.getInstance();

		/**
		 * Set each time downloadBook starts a download; onDestroy uses its book's ssid to
		 * unregister it from the manager.
		 */
		public DownloadCallback downloadCallback;
		public LoginInfoLoader loginInfoLoader;
		public DetailLoader shareHelper;
		public BookInfo bookInfo;
		public GestureRelativeLayout containerLayout;

		@Inject
		public ShelfDao shelfDao;

		@Inject
		public BookDao bookDao;

		@Inject
		public SharedPreferences preferences;

		/**
		 * At most one state task and one download task run at a time; each is replaced only once
		 * it has finished.
		 */
		public StateTask bookStateTask;
		public DetailDownloadTask downloadTask;
		/**
		 * Ssid of the shelf copy, set by refreshButtons, the download callbacks and setBookSsid;
		 * the read button does nothing while it is empty.
		 */
		public String bookSsid;
		public String downloadPath;
		public int downloadPercent;
		/**
		 * Hash of the cover URL, or 0 when the URL is not valid; it names the cover cache file
		 * used by loadCover, buildShareContent and extractBookFile.
		 */
		public int coverHash;
		public View waitView;
		public LinearLayout summaryLayout;
		public MainHandler mainHandler;
		public boolean isFirstResume = true;

		/**
		 * Registered in onActivityCreated and unregistered in onDestroy.
		 */
		public BroadcastReceiver downloadReceiver = new DownloadedReceiver(
				this);

		public ResultListener shareCallback = new ShareResultListener(this);

		/**
		 * Static accessors and delegates for the helper classes; each reads, writes or forwards
		 * one member, and the setters return the value they stored.
		 */
		public static String getBookSsid(BookDetailFragment fragment) {
			return fragment.bookSsid;
		}

		public static Button getDownloadButton(BookDetailFragment fragment) {
			return fragment.downloadButton;
		}

		public static boolean checkGone(BookDetailFragment fragment) {
			return fragment.isGone();
		}

		public static int getDownloadPercent(BookDetailFragment fragment) {
			return fragment.downloadPercent;
		}

		public static BookInfo getBookInfo(BookDetailFragment fragment) {
			return fragment.bookInfo;
		}

		public static String getDownloadPath(BookDetailFragment fragment) {
			return fragment.downloadPath;
		}

		public static void doOpenBookShelf(BookDetailFragment fragment) {
			fragment.openBookShelf();
		}

		public static void doExtractBookFile(BookDetailFragment fragment) {
			fragment.extractBookFile();
		}

		public static MainHandler getMainHandler(BookDetailFragment fragment) {
			return fragment.mainHandler;
		}

		public static Button getReadButton(BookDetailFragment fragment) {
			return fragment.readButton;
		}

		public static Button getDownloadedButton(BookDetailFragment fragment) {
			return fragment.downloadedButton;
		}

		public static Context getFragmentContext(BookDetailFragment fragment) {
			return fragment.context;
		}

		public static ImageView getCoverView(BookDetailFragment fragment) {
			return fragment.coverView;
		}

		public static DownloadManager getDownloadManager(BookDetailFragment fragment) {
			return fragment.downloadManager;
		}

		public static DownloadCallback getDownloadCallback(BookDetailFragment fragment) {
			return fragment.downloadCallback;
		}

		public static ProgressDialog getWaitDialog(BookDetailFragment fragment) {
			return fragment.waitDialog;
		}

		public static View getWaitView(BookDetailFragment fragment) {
			return fragment.waitView;
		}

		public static String setBookSsid(BookDetailFragment fragment, String ssid) {
			fragment.bookSsid = ssid;
			return ssid;
		}

		public static void doShowGotoShelfDialog(BookDetailFragment fragment, int messageId) {
			fragment.showGotoShelfDialog(messageId);
		}

		public static int setDownloadPercent(BookDetailFragment fragment, int percent) {
			fragment.downloadPercent = percent;
			return percent;
		}

		public static boolean doDownloadBook(BookDetailFragment fragment, Book book, String path) {
			return fragment.downloadBook(book, path);
		}

		public static ShareContent doBuildShareContent(BookDetailFragment fragment, boolean privacy) {
			return fragment.buildShareContent(privacy);
		}

		public static DownloadCallback setDownloadCallback(BookDetailFragment fragment,
				DownloadCallback callback) {
			fragment.downloadCallback = callback;
			return callback;
		}

		/**
		 * Order matters: initArguments sets bookInfo and mainHandler, and findViews needs rootView
		 * from onCreateView. Both must run before bindBookInfo, initGesture and bindClickListeners
		 * use those fields. The context field used throughout comes from onAttach, which runs
		 * earlier.
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			initArguments();
			findViews();
			bindBookInfo();
			initGesture();
			bindClickListeners();

			// 注册下载的监听
			IntentFilter downloadFilter = new IntentFilter();
			// DownloadCallback.onCompleted broadcasts this same action, so the receiver hears this
			// fragment's own completions as well as those from any other sender.
			downloadFilter.addAction("com.gartetor.xjwwezzqtsg.opds.downloaded");
			getActivity().registerReceiver(downloadReceiver, downloadFilter);

			downloadManager = new DownloadManager();
			// The manager must exist before downloadBook can run; onDestroy releases it.
			downloadManager.init(getActivity());

			waitDialog = new ProgressDialog(getActivity());
			// Not cancelable, so the user cannot close it while a book opens; MainHandler message
			// 3 dismisses it on a download error.
			waitDialog.setCancelable(false);

			shareHelper = new DetailLoader(getActivity(), shareCallback);
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// Context is captured here, before onActivityCreated, because initGesture, loadCover
			// and the callbacks use it; it is the same activity the receiver is registered on.
			this.context = getActivity();
			wxApi = WxClientApi.getInstance(context);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The three checks are independent. Download needs a book path; read needs a known
			// ssid whose record is still in the shelf database, otherwise the click is ignored.
			if (id == R.id.btnDownload && !StringUtils.isEmpty(bookInfo.getBookPath())) {
				startDownload();
			}
			if (id == R.id.book_read_share) {
				shareHelper.share();
			}
			if (id == R.id.btnRead && !TextUtils.isEmpty(bookSsid)) {
				Book book = findBookBySsid(bookSsid);
				if (book != null) {
					openBook(book);
				}
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated without a parent, so the layout's own root parameters are not resolved
			// against the container.
			rootView = inflater.inflate(R.layout.book_detail_opds, null);
			return rootView;
		}

		@Override
		public void onDestroy() {
			// The receiver is unregistered before the manager is released, and running tasks are
			// cancelled with interruption before the fragment is torn down, so no late result
			// reaches a dead screen.
			if (loginInfoLoader != null)
				loginInfoLoader.cancel();
			context.unregisterReceiver(downloadReceiver);
			if (downloadCallback != null) {
				// Downloads are keyed by the ssid as a string, the same key the callback was
				// registered under by the manager.
				String bookId = String.valueOf(downloadCallback.book.ssid);
				downloadManager.unregister(bookId, downloadCallback);
			}
			downloadManager.release();

			if (downloadTask != null && !downloadTask.isFinished()) {
				downloadTask.cancel(true);
			}
			if (bookStateTask != null && !bookStateTask.isFinished()) {
				bookStateTask.cancel(true);
			}
			super.onDestroy();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Buttons are refreshed on every resume so that coming back from the reader or shelf
			// shows the current download state; with no book path the download button stays hidden
			// from bindBookInfo.
			if ((bookInfo != null) && !TextUtils.isEmpty(bookInfo.getBookPath())) {
				refreshButtons();
			}

		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		/**
		 * True when there is no activity, it is finishing, or the fragment is detached; callbacks
		 * check this before touching views or showing dialogs.
		 */
		public final boolean isGone() {
			return (getActivity() == null) || (getActivity().isFinishing())
					|| (isDetached());
		}

		/**
		 * Returns null when the ssid has no shelf record.
		 */
		public final Book findBookBySsid(String ssid) {
			if (shelfDao.isExist(ssid)) {
				return shelfDao.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
			}
			return null;
		}

		/**
		 * Picks one of three states from the shelf record. If the record has completed equal to 1,
		 * only the read button shows. Any other value shows the downloading label and starts a
		 * StateTask to follow progress. With no record and a non-empty ssid, only the download
		 * button shows; with neither, the buttons are left as they are.
		 */
		public final void refreshButtons() {
			Book localBook = findBookByIds(bookInfo.getSsid(), bookInfo.getDxid());
			if (localBook != null) { // 如果数据库存在这本书,看状态;不存在则显示下载
				bookSsid = localBook.ssid;
				downloadButton.setVisibility(View.INVISIBLE);
				if (localBook.completed == 1) {
					downloadedButton.setVisibility(View.INVISIBLE);
					readButton.setVisibility(View.VISIBLE);
				} else {
					downloadedButton.setText(R.string.book_downloading);
					downloadedButton.setVisibility(View.VISIBLE);
					readButton.setVisibility(View.INVISIBLE);
					// A resume during a running state task does not start a second one.
					if (bookStateTask == null || bookStateTask.isFinished()) {
						bookStateTask = new StateTask();
						bookStateTask.addListener(new StateListener(this));
						bookStateTask.addListener(new BookStateListener(this, localBook));
						bookStateTask.execute();
					}
				}
			} else {
				if (!TextUtils.isEmpty(bookInfo.getSsid())) {
					downloadedButton.setVisibility(View.INVISIBLE);
					downloadButton.setVisibility(View.VISIBLE);
					readButton.setVisibility(View.INVISIBLE);
				}
			}
		}

		public final String textOrUnknown(String content) {
			return StringUtils.isEmpty(content) ? getString(R.string.unknown)
					: content;
		}

		// 初始化手势
		public final void initGesture() {
			// Swipes on the container are passed to GestureListener through this detector.
			gestureDetector = new GestureDetector(context, new GestureListener(
					this, context));
			containerLayout.setGestureDetector(gestureDetector);
		}

		/**
		 * Does nothing for an invalid cover URL, so the layout's default image stays. Otherwise it
		 * decodes the cached file named by coverHash at 92 by 132 dp. On a cache miss it starts an
		 * asynchronous load whose CoverLoadCallback receives the cache path.
		 */
		public void loadCover() {
			if (ImageUrlUtils.isValidUrl(bookInfo.getCover())) {
				String cacheFile = DownloadPaths.coverFilePath(coverHash + "");
				Bitmap bitmap = imageLoader.getBitmap(cacheFile, new ImageSize(
						DensityUtil.dpToPx(context, 92),
						DensityUtil.dpToPx(context, 132)));
				if (bitmap != null) {
					coverView.setImageBitmap(bitmap);
					coverView.setBackgroundResource(R.drawable.default_cover_bg);
					coverView.setScaleType(ImageView.ScaleType.FIT_XY);
				} else {
					imageLoader.loadImage(bookInfo.getCover(),
							new ImageSize(DensityUtil.dpToPx(context, 92),
									DensityUtil.dpToPx(context, 132)), null,
							new CoverLoadCallback(this, cacheFile), null);
				}
			}
		}

		public final void startDownload() {
			// A click while a download task is still running is ignored.
			if (downloadTask != null && !downloadTask.isFinished())
				return;
			downloadTask = new DetailDownloadTask("", new DetailDownloadListener(this));
			downloadTask.execute(bookInfo.getBookPath());
		}

		/**
		 * Removes newlines and tabs, then adds the author label unless the text already contains
		 * the word 作者. For example, "Li\tBai\n" becomes "LiBai" and is returned as the label, a
		 * space and "LiBai". The author must not be null; bindBookInfo checks this before calling.
		 */
		public final String authorText() {
			String text = bookInfo.getAuthor().replaceAll("\n|\t", "");
			if (!text.contains("作者")) {
				text = getResources().getString(R.string.deatil_autor) + " " + text;
			}

			return text;
		}

		/**
		 * Returns null for an empty or "guest" user. Otherwise it returns the user id, an
		 * underscore and the URL-encoded name, with + turned into %20: a user 7 named "a b" gives
		 * "7_a%20b". UTF-8 is always supported in Java, so the raw-name fallback is not reached in
		 * practice.
		 */
		public final String buildUserParam() {
			String userName = UserManager.getInstance().getUserName(getActivity());
			if (StringUtils.isEmpty(userName) || userName.equals("guest")) {
				return null;
			} else {
				try {
					userName = URLEncoder.encode(userName, "utf-8").replace("+","%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return UserManager.getInstance().getUserId(getActivity()) + "_" + userName;
			}
		}

		public final void openBookShelf() {
			Intent intent;
			// A shelf action configured in ReaderActions takes precedence over the built-in
			// BookShelf activity.
			if (ReaderActions.shelfAction != null) {
				intent = new Intent(ReaderActions.shelfAction);
			} else {
				intent = new Intent(context, BookShelf.class);
			}
			// CLEAR_TOP brings an existing shelf to the front and closes the activities above it
			// instead of starting another shelf.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.scale_out_left);
		}

		public void initArguments() {
			// The handler is created here, on the main thread, so its messages and posted
			// runnables run on the main looper.
			mainHandler = new MainHandler();
			bookInfo = getArguments().getParcelable(BOOK_INFO_KEY);
		}

		public void bindClickListeners() {
			downloadButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);
			readButton.setOnClickListener(this);
		}

		/**
		 * Needs rootView from onCreateView; the Chinese comments name each view.
		 */
		public final void findViews() {
			// 根布局滑动效果
			containerLayout = (GestureRelativeLayout) rootView
					.findViewById(R.id.grlContainer);
			// 名字
			titleView = (TextView) rootView.findViewById(R.id.tvBookTitle);
			// 图像
			coverView = (ImageView) rootView.findViewById(R.id.ivBookCover);
			coverView.setVisibility(View.VISIBLE);
			// 作者
			authorView = (TextView) rootView.findViewById(R.id.tvBookAuthor);
			// 日期
			dateView = (TextView) rootView.findViewById(R.id.tvBookData);
			// isbn
			isbnView = (TextView) rootView.findViewById(R.id.tvBookIsbn);
			// 页码
			pagesView = (TextView) rootView.findViewById(R.id.tvBookPages);
			// 出版社
			publisherView = (TextView) rootView.findViewById(R.id.tvBookPress);
			// 下载按钮
			downloadButton = (Button) rootView.findViewById(R.id.btnDownload);
			// 已经下载按钮
			downloadedButton = (Button) rootView
					.findViewById(R.id.btnDownloaded);
			// 阅读按钮
			readButton = (Button) rootView.findViewById(R.id.btnRead);
			// 简介
			summaryView = (TextView) rootView.findViewById(R.id.tvContentData);
			// 简介布局
			summaryLayout = (LinearLayout) rootView.findViewById(R.id.llSummaryContent);
			// 下载
			downloadLayout = (RelativeLayout) rootView.findViewById(R.id.rlDownload);
			// 头布局
			topLayout = (RelativeLayout) rootView.findViewById(R.id.rlTop);
			waitView = rootView.findViewById(R.id.pbWait);
			// 分享按钮
			shareButton = (ImageView) rootView.findViewById(R.id.book_read_share);
			shareButton.setEnabled(true);
		}

		/**
		 * Works out how many title characters fit on one and two lines and lays the header out to
		 * match. At 3 px per dp in both conversions on a 1080 px screen, each character is 72 px.
		 * One line holds (1080 - 60 - 18 - 192) / 72 = 11 characters, and two lines hold 11 +
		 * (1080 - 60) / 72 = 25. An empty title hides the title view.
		 */
		public final void layoutTitle(String title) {
			if (StringUtils.isEmpty(title)) {
				titleView.setVisibility(View.GONE);
				return;
			}
			int screenWidth = DensityUtil.screenWidth(context);
			int titleTextWidth = DensityUtil.dpToPixels(context, 24);
			int titleMarginWidth = DensityUtil.dpToPx(context, 20);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) downloadLayout
					.getLayoutParams();
			int oneLineWord = (screenWidth
					- DensityUtil.dpToPx(context, 20)
					- DensityUtil.dpToPx(context, 6) - DensityUtil.dpToPixels(
					context, 16) * 4)
					/ titleTextWidth;
			int twoLineWord = oneLineWord + (screenWidth - titleMarginWidth) / titleTextWidth;
			if (title.length() <= oneLineWord) { // 一行可以显示的字数
				// A one-line title and the download block are both centred vertically in the
				// header.
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				downloadLayout.setLayoutParams(params);
				RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView
						.getLayoutParams();
				titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
				titleView.setLayoutParams(titleParams);
			} else {
				ViewGroup.LayoutParams topParams = topLayout.getLayoutParams();
				// The header grows to fit two lines; at the same 3 px per dp it becomes 48 + 72 +
				// 60 + 36 = 216 px.
				topParams.height = DensityUtil.dpToPixels(context, 16)
						+ titleTextWidth
						+ DensityUtil.dpToPx(context, 20) + titleTextWidth
						/ 2;
				topLayout.setLayoutParams(topParams);
				if (title.length() > twoLineWord) {
					// Keeps twoLineWord - 1 characters plus three dots, so a 30-character title
					// becomes 24 characters and "...".
					title = title.substring(0, twoLineWord - 1) + "...";
				}
				RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleView
						.getLayoutParams();
				titleParams.topMargin = DensityUtil.dpToPx(context, 2);
				titleView.setLayoutParams(titleParams);
				// With a two-line title, the download block is pinned 6 dp above the header's
				// bottom.
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				params.bottomMargin = DensityUtil.dpToPx(context, 6);
				downloadLayout.setLayoutParams(params);
			}
			titleView.setText(title);
		}

		// 弹出提示框,可跳转到书架
		public final void showGotoShelfDialog(int messageId) {
			// Skips the dialog once the screen is gone, since showing it on a finishing activity
			// would fail.
			if (isGone()) {
				return;
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
			builder.message(messageId);
			builder.positiveButton(R.string.goto_bookshelf, new GotoShelfListener(this));
			builder.negativeButton(R.string.i_know, null);
			builder.show();
		}

		/**
		 * A null title or author leaves those views as laid out. Date, ISBN and publisher always
		 * get their label and the value or the unknown text, and the page count is shown only when
		 * it is positive. coverHash must be set before loadCover reads it.
		 */
		public void bindBookInfo() {
			if (bookInfo.getTitle() != null) {
				layoutTitle(bookInfo.getTitle());
			}
			if (bookInfo.getAuthor() != null) {
				setTextIfPresent(authorView, authorText());
			}
			setTextIfPresent(dateView, getString(R.string.publishDate) + " "
					+ textOrUnknown(bookInfo.getPublishDate()));
			setTextIfPresent(isbnView, getString(R.string.isbn) + " "
					+ textOrUnknown(bookInfo.getIsbn()));
			if (bookInfo.getPageNumber() > 0) {
				pagesView.setText(getString(R.string.pagenum) + bookInfo.getPageNumber());
			} else {
				pagesView.setText(getString(R.string.pagenum)
						+ getString(R.string.unknown));
			}
			setTextIfPresent(publisherView, getString(R.string.publisher) + " " +
					textOrUnknown(bookInfo.getPublisher()));
			summaryLayout.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(bookInfo.getSummary())) {
				// Concatenating with a String turns the Spanned result into plain text, so the
				// HTML tags are removed and their styling is not kept.
				summaryView.setText("    " + Html.fromHtml(bookInfo.getSummary()));
			} else {
				summaryLayout.setVisibility(View.GONE);
			}
			if (ImageUrlUtils.isValidUrl(bookInfo.getCover())) {
				coverHash = CoverHashUtils.coverHashOf(bookInfo.getCover());
			}
			loadCover();
			if (TextUtils.isEmpty(bookInfo.getBookPath())) {
				downloadButton.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Looks up the dxid first and falls back to the ssid, returning null when either DAO has
		 * not been injected or neither id is stored.
		 */
		public final Book findBookByIds(String ssid, String dxid) {
			if (shelfDao == null || bookDao == null) {
				return null;
			}
			if (dxid != null) {
				if (shelfDao.isExist(dxid))
					return shelfDao.get(dxid, SqliteShelfDao.BOOK_INFO_MAPPER);
			}
			if (shelfDao.isExist(ssid)) {
				return shelfDao.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
			}
			return null;
		}

		/**
		 * Adds each present field with a leading space and label. For example, an author and 200
		 * pages give " 作者:Name 页数:200". The image comes only from the memory cache, scaled to 50
		 * by 50 px, and is null on a miss.
		 */
		public final ShareContent buildShareContent(boolean privacy) {
			ShareContent shareContent = new ShareContent();
			shareContent.setType(0);
			shareContent.setParams(buildShareParams(privacy));
			shareContent.setTitle(bookInfo.getTitle());

			StringBuilder builder = new StringBuilder();
			if (!StringUtils.isEmpty(bookInfo.getAuthor())) {
				builder.append(" 作者:").append(bookInfo.getAuthor());
			}
			if (!StringUtils.isEmpty(bookInfo.getPublisher())) {
				builder.append(" 出版社:").append(bookInfo.getPublisher());
			}
			if (!StringUtils.isEmpty(bookInfo.getPublishDate())) {
				builder.append(" 出版日期:").append(bookInfo.getPublishDate());
			}
			if (!StringUtils.isEmpty(bookInfo.getIsbn())) {
				builder.append(" ISBN:").append(bookInfo.getIsbn());
			}
			if (bookInfo.getPageNumber() > 0) {
				builder.append(" 页数:").append(bookInfo.getPageNumber());
			}
			if (!StringUtils.isEmpty(bookInfo.getSummary())) {
				builder.append(" 简介:").append(bookInfo.getSummary());
			}

			shareContent.setContent(builder.toString());

			Bitmap bitmap = null;
			if (ImageUrlUtils.isValidUrl(bookInfo.getCover())) {
				String cacheLocalPath = DownloadPaths.coverFilePath(String.valueOf(coverHash));
				bitmap = imageLoader.getBitmapFromMemory(cacheLocalPath);
				if (bitmap != null) {
					bitmap = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
				}
			}
			shareContent.setImage(bitmap);
			return shareContent;
		}

		/**
		 * Unzips the cached cover file named by coverHash into the folder named by the dxid, or by
		 * the ssid when there is no dxid. It runs only when the target is missing and the zip
		 * exists, so repeated calls do nothing. mkdir creates just the last directory level.
		 */
		public final void extractBookFile() {
			if (TextUtils.isEmpty(bookInfo.getSsid())) {
				return;
			}
			String zip = DownloadPaths.coverFilePath(coverHash+"");
			String bookId = bookInfo.getSsid();
			String folder = bookInfo.getDxid() != null ? bookInfo.getDxid() : bookId;
			File bookFile = FileNames.coverFileFor(folder);
			File zipFile = new File(zip);
			if (!bookFile.getParentFile().exists()) {
				bookFile.getParentFile().mkdir();
			}
			if (!bookFile.exists() && zipFile.exists()) {
				ZipExtractor extractor = new ZipExtractor();
				extractor.extract(zipFile, bookFile.getParentFile(), bookFile.getName());
			}
		}

		/**
		 * Message 3 carries an error string to show after dismissing the wait dialog, and message
		 * 4 only logs completion; other codes are ignored.
		 */
		@SuppressLint("HandlerLeak")
		class MainHandler extends Handler {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {

				case 3:
					String errorMsg = (String) msg.obj;

					waitDialog.dismiss();
					ToastUtil.show(context, errorMsg);
					break;
				case 4:
					Logger.print("dev", "onCompleted()");
					break;

				}
			}

		}

		/**
		 * Empty text leaves the view's text and visibility as they were.
		 */
		public final void setTextIfPresent(TextView view, String text) {
			if (!StringUtils.isEmpty(text)) {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
			}
		}

		public void openBook(Book book) {
			Intent intent = buildOpenIntent(book);
			// When no reader can take the book, nothing is shown or started.
			if (intent != null) {
				waitDialog.setMessage(getString(R.string.opening_book_please_wait));
				waitDialog.show();
				// OpenBookRunnable runs one second later on the window's decor view, after the
				// reader has been started.
				getActivity().getWindow().getDecorView()
						.postDelayed(new OpenBookRunnable(this), 1000L);

				String userParam = buildUserParam();
				// The user name and cloud server extras are added together, and only for a
				// signed-in user who is not a guest.
				if (userParam != null) {
					intent.putExtra("extra_user_name", userParam);
					intent.putExtra("extra_cloud_svr", "http://cloud.library.example/reader_cloud");
				}
				getActivity().startActivity(intent);

				ActivityTracker.trackOpenBook(getActivity(),
						UrlUtils.buildUrl(book.toNameValuePairs()));
			}
		}

		/**
		 * First tries the default location. On failure it tries the reader folder under internal
		 * storage, then under external storage, skipping any folder equal to
		 * ReaderActions.defaultFolder. homeFolder is set only on this fallback path and points to
		 * the last folder tried.
		 */
		public final Intent buildOpenIntent(Book book) {
			Intent intent = FilePaths.createOpenIntent(true, getActivity(), book);
			if (intent == null) {
				File folder = StoragePaths.getInternalDir();
				File bookFolder = new File(folder, ReaderActions.folderName);
				if (!bookFolder.equals(ReaderActions.defaultFolder)) {
					intent = FilePaths.createOpenIntentInFolder(bookFolder, true, getActivity(),
							book);
				}
				if (intent == null) {
					folder = StoragePaths.getExternalDir();
					bookFolder = new File(folder, ReaderActions.folderName);
					if (!bookFolder.equals(ReaderActions.defaultFolder)) {
						intent = FilePaths.createOpenIntentInFolder(bookFolder, true,getActivity(),
								book);
					}
				}

				if (intent != null) {
					intent.putExtra("homeFolder", bookFolder.getPath());
				}
			}
			return intent;
		}

		/**
		 * The JSON is URL-encoded twice, so "{" becomes "%7B" and then "%257B". The json value is
		 * null only if encoding throws, which UTF-8 does not.
		 */
		public final List<NameValuePair> buildShareParams(boolean privacy) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			String json = null;
			try {
				json = URLEncoder.encode(bookInfo.toJson(privacy), "utf-8");
				json = URLEncoder.encode(json, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			NameValuePair shareMediaType = new BasicNameValuePair(
					"shareMediaType", "3");
			NameValuePair j = new BasicNameValuePair("json", json);
			NameValuePair source = new BasicNameValuePair("source", "");
			nvps.add(shareMediaType);
			nvps.add(j);
			nvps.add(source);
			return nvps;
		}

		public final boolean downloadBook(Book book, String path) {
			ActivityTracker.prepareShare(context);
            // An empty ssid starts no download and returns false.
            if (!TextUtils.isEmpty(book.ssid)) {

                if (loginInfoLoader == null)
                    loginInfoLoader = new LoginInfoLoader(context);
                List<OpdsLoginInfo> lists = loginInfoLoader.loadAll();
                // A book whose site has no saved login goes without one, not with an earlier book's.
                ReaderActions.cloudUserName = null;
                ReaderActions.cloudServerUrl = null;
                for (OpdsLoginInfo opdsLoginInfo : lists) {
                	//截取opds协议中的域名
                    int index = opdsLoginInfo.getOpdsUrl().indexOf(".");
                    String compareStr = opdsLoginInfo.getOpdsUrl().substring(index);
                    if (book.bookProtocol.contains(compareStr)) {
                        ReaderActions.cloudUserName = opdsLoginInfo.getUserName();
                        ReaderActions.cloudServerUrl = opdsLoginInfo.getServerUrl();
                    }
                  
                }
                // The book is filled with the download path, the saved classify preference and the
                // cover URL before it reaches the manager.
                book.pdzUrl = path;
                book.classify = preferences.getString("classify", null);
                book.cover = bookInfo.getCover();
                // A new callback replaces the previous one, and onDestroy unregisters only this
                // latest one.
                downloadCallback = new DownloadCallback(book);
                downloadManager.download(book, shelfDao,
                        downloadCallback, ReaderActions.appKey, ReaderActions.cloudUserName, ReaderActions.cloudServerUrl);

				if (!TextUtils.isEmpty(bookInfo.getCover())) { // 下载时下载图片
					// The cover is saved as Cover.jpg in the book's own directory, next to the
					// downloaded file.
					downloadManager.downloadCover(getActivity(), book.ssid,
							bookInfo.getCover(), FilePaths.getBookDir(book.ssid).getAbsolutePath()+"/Cover.jpg");
				}
                
                return true;
            }
			return false;
		}

		/**
		 * Inner class, so it updates the fragment's fields directly and checks isGone before
		 * touching views.
		 */
		public class DownloadCallback extends DownloadCallbackBase {

			public Book book;

			public DownloadCallback(Book book) {
				this.book = book;
			}

			@Override
			public void onStart(String bookId) {
				Logger.print("dev", "onStart()");
				bookSsid = bookId;
				// The cover is extracted before the isGone check, so the file work happens even
				// after the screen has closed.
				extractBookFile();
				if (isGone())
					return;
				mainHandler.postDelayed(new ShowDownloadingRunnable(BookDetailFragment.this), 300);
			}

			@Override
			public void onProgress(String bookId, long total, long current, long speed) {
			}

			@Override
			public void onCompleted(String bookId) {
				bookSsid = bookId;
				// Message 4 and the broadcast go out before the gone check, so listeners learn of
				// completion even when this screen has closed.
				mainHandler.obtainMessage(4).sendToTarget();
				Intent intent = new Intent();
				intent.setAction("com.gartetor.xjwwezzqtsg.opds.downloaded");
				context.sendBroadcast(intent);
				if((getActivity() == null
						|| getActivity().isFinishing() || isDetached())){
					return;
				}
				downloadedButton.setText(R.string.downloaded);
				// The downloaded label is set at once, and ShowDownloadedRunnable runs 500 ms
				// later.
				mainHandler.postDelayed(new ShowDownloadedRunnable(BookDetailFragment.this), 500);
			}

			@Override
			public void onRestart(String bookId) {
				super.onRestart(bookId);
				// A restarted download is treated like a new start, so the ssid is recorded and
				// the downloading state shown again.
				onStart(bookId);
			}

			@Override
			public void onError(String bookId, Throwable t) {
				// A DownloadException is treated as completion; other errors are told to the user.
				if (t instanceof DownloadException) {
					onCompleted(bookId);
				} else {
					// Message 3 dismisses the wait dialog and shows this failure text as a toast.
					mainHandler.obtainMessage(3, "下载失败").sendToTarget();
				}
			}

			@Override
			public void onPaused(String bookId) {
			}
		}
	}
}
