/*
 * Lists the paged reviews of one book and lets the user post a new review. The dxid, bookName and
 * commentUrl extras come from the intent. A CommentLoader thread fetches page pageNum and sets
 * totalCount, then posts the page to ReviewHandler, which appends it to the list shared with
 * ReviewAdapter. Scrolling to the bottom posts message 2, which increments pageNum and loads the
 * next page. The send button starts a ReviewSendTask, and message 4 then reports the result and,
 * on success, reloads page 1. The static getters and setters expose pageNum, totalCount,
 * commentResult, sending and the views to other classes.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.FavoriteManager;
import common.app.scholarship.ui.ReviewAdapter;
import common.app.scholarship.ui.ReviewGestureListener;
import common.app.scholarship.ui.ReviewSendTask;
import lib.shared.resource.api.JournalApi;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookReview;

import java.util.ArrayList;
import java.util.List;

public class BookReviewActivity extends BaseActivity implements
		TextWatcher, AbsListView.OnScrollListener, View.OnClickListener {

	public String dxid;
	public String userName;
	public String bookName;
	public String commentUrl;
	public String commentUrlPrefix = "http://reviews.example/api/note/comment/getComments.jspx?dxid=";
	/**
	 * Appended to commentUrl together with the page number, so each request asks for a page of 20.
	 */
	public String pageSuffix = "&pageSize=20&pageNum=";
	public GestureDetector gestureDetector;
	public EditText reviewEdit;
	public Button sendButton;
	public TextView limitText;
	public CheckBox shareCheck;
	public View loadingView;
	public ListView listView;
	public View footerView;
	public View headerView;
	public View noInfoView;
	public RelativeLayout waitMoreLayout;
	public RelativeLayout sendingLayout;
	public List<BookReview> reviews;
	public ReviewHandler reviewHandler;
	public ReviewAdapter adapter;
	/**
	 * Set by the loader from the server's reply. It is compared with reviews.size() to decide
	 * whether another page exists and whether the "more" footer stays.
	 */
	public int totalCount;
	public int maxLength = 500;
	public int pageNum = 1;
	public int remaining = maxLength;
	public int commentResult;
	public boolean loadingMore = false;
	public boolean sending = false;
	public InputMethodManager inputMethodManager;
	public CommentLoader commentLoader;
	public Button moreButton;
	public TextView noInfoText;

	/**
	 * The header holds the edit box, the length counter, the share checkbox and the send button.
	 * Two footers follow: the "more" row with its wait layout, then the no-info row. This gives
	 * the list three fixed rows, which onScroll counts on. All of them are added here, before
	 * onCreate sets the adapter.
	 */
	public final void initViews() {
		listView = (ListView) findViewById(R.id.lvReview);
		sendingLayout = (RelativeLayout) findViewById(R.id.rlSending);
		loadingView = findViewById(R.id.pbLoading);
		loadingView.setVisibility(View.VISIBLE);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.book_review_list_item_header_view, null);
		reviewEdit = (EditText) headerView.findViewById(R.id.etBookReview);
		limitText = (TextView) headerView.findViewById(R.id.tvReviewLimit);
		// Starts by showing the full limit, 500.
		limitText.setText(String.format(getResources().getString(
				R.string.book_review_num_limit), maxLength));
		shareCheck = (CheckBox) headerView.findViewById(R.id.cbShareTo);
		sendButton = (Button) headerView.findViewById(R.id.ibtnReview);
		listView.addHeaderView(headerView);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_more, null);
		waitMoreLayout = (RelativeLayout) footerView
				.findViewById(R.id.rlWaitMore);
		moreButton = (Button) footerView.findViewById(R.id.btnMore);
		listView.addFooterView(footerView);
		moreButton.setVisibility(View.GONE);
		listView.setFooterDividersEnabled(false);
		waitMoreLayout.setVisibility(View.GONE);
		noInfoView = LayoutInflater.from(this).inflate(
				R.layout.book_review_no_infor, null);
		noInfoText = (TextView) noInfoView.findViewById(R.id.tvNoInfor);
		noInfoText.setVisibility(View.GONE);
		listView.addFooterView(noInfoView);
	}

	public final void initGestureDetector() {
		gestureDetector = new GestureDetector(this,
				new ReviewGestureListener(this, this));
	}

	/**
	 * super.onBackPressed is not called; finish alone closes the activity, and the custom exit
	 * transition follows.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_review);
		initViews();
		initGestureDetector();
		reviews = new ArrayList<BookReview>();
		reviewHandler = new ReviewHandler();
		adapter = new ReviewAdapter(this, reviews);
		listView.setAdapter(adapter);
		Intent intent = getIntent();
		dxid = intent.getStringExtra("dxid");
		bookName = intent.getStringExtra("bookName");
		commentUrl = intent.getStringExtra("commentUrl");
		// With a null or empty commentUrl nothing loads, and the loading spinner stays visible.
		if (commentUrl != null && !commentUrl.equals("")) {
			loadComments(false);
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		userName = FavoriteManager.getInstance().getUserName();
		reviewEdit.addTextChangedListener(this);
		listView.setOnScrollListener(this);
		sendButton.setOnClickListener(this);
	}

	public void afterTextChanged(Editable s) {
		// Recomputed after each edit. For example, 12 typed characters give 500 - 12 = 488 shown
		// in the counter.
		remaining = maxLength - s.length();
		limitText.setText(String.format(
				getResources().getString(R.string.book_review_num_limit),
				remaining));
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.gestureDetector.onTouchEvent(event))
			return true;
		return super.dispatchTouchEvent(event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnReview:
			String content = reviewEdit.getText().toString();
			// Trimming first makes text made only of whitespace count as empty.
			content = content.trim();
			if (content == null || content.equals("")) {
				ToastUtil.showToast(this, "评论内容不能为空！");
				break;
			}
			// The sending flag blocks a second send until message 4 clears it; a tap meanwhile does
			// nothing. With no dxid, failure is reported through the handler instead.
			if (dxid != null && !dxid.equals("") && !sending) {
				try {
					// The content, the user name and the book name are encoded before they are
					// formatted into ADD_REVIEW_URL after dxid. Encoding happens before sending is
					// set, so a failure here still allows another tap.
					content = UrlUtils.encode(content);
					String userNameUrl = UrlUtils.encode(userName);
					String bookNameUrl = UrlUtils.encode(bookName);
					String reviewUrl = String.format(ApiUrls.ADD_REVIEW_URL, dxid,
							userNameUrl, bookNameUrl, content);
					sending = true;
					new ReviewSendTask(this, reviewUrl, null).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!sending) {
				// Result 0 makes message 4 show the failure toast and clear the sending flag.
				commentResult = 0;
				reviewHandler.obtainMessage(4)
						.sendToTarget();
			}
			break;
		}
	}

	/**
	 * The list always holds the header and two footer rows, so a count of 3 or less means no reviews
	 * are loaded yet. Reaching the last row asks for another page only once, until loadingMore is
	 * reset.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount <= 3) {
			return;
		}
		if (totalItemCount == firstVisibleItem + visibleItemCount) {
			if (!loadingMore) {
				loadingMore = true;
				waitMoreLayout.setVisibility(View.VISIBLE);
				reviewHandler.obtainMessage(2)
						.sendToTarget();
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (remaining == 0) {
			s.subSequence(0, start);
			return;
		}
		if (count > remaining) {
			s.subSequence(0, start + remaining);
			return;
		}
	}

	/**
	 * Messages: 0 clears the list, 1 delivers the first page, 2 asks for
	 * the next page, 3 delivers a further page, 4 reports a sent review.
	 */
	public class ReviewHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reviews.clear();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				waitMoreLayout.setVisibility(View.GONE);
				// A first page starts paging afresh: the "more" footer removed once every review
				// was in comes back, and a page asked for before the reload no longer blocks.
				if (listView.getFooterViewsCount() < 2) {
					listView.addFooterView(footerView);
				}
				loadingMore = false;
				// The list cleared by message 0 is refilled here, and the loader's list is
				// emptied.
				appendReviews((List<BookReview>) msg.obj);
				adapter.notifyDataSetChanged();
				// totalCount 0 means the book has no reviews, so the no-info text is shown.
				// Message 4 hides it again after a successful send.
				if (totalCount == 0) {
					noInfoText.setVisibility(View.VISIBLE);
				}
				// The full-screen spinner is hidden only by a first page, never by a further page.
				loadingView.setVisibility(View.GONE);
				break;
			case 3:
				waitMoreLayout.setVisibility(View.GONE);
				appendReviews((List<BookReview>) msg.obj);
				adapter.notifyDataSetChanged();
				loadingMore = false;
				break;
			case 2:
				// Stays quiet when every review is loaded. In that case loadingMore stays true until
				// the next first page, so scrolling no longer triggers this message.
				if (totalCount > reviews.size()) {
					waitMoreLayout.setVisibility(View.VISIBLE);
					// Worked example: with totalCount 45, reviews 20 and pageNum 1, this asks for
					// page 2. After page 3 arrives, reviews reach 45, and appendReviews removes
					// the "more" footer.
					++pageNum;
					loadComments(true);
				}
				break;
			case 4:
				// commentResult is written from outside through setCommentResult. 1 means success
				// and 0 means failure.
				if (commentResult == 1) {
					ToastUtil.showToast(BookReviewActivity.this, "评论成功");
					sending = false;
					reviewEdit.setText("");
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(
								reviewEdit.getWindowToken(), 0);
					}
					if (noInfoText.getVisibility() != View.GONE) {
						noInfoText.setVisibility(View.GONE);
					}
					// Loading with loadMore false posts message 0, which clears the list. Page 1
					// then comes back as message 1 and includes the new review.
					pageNum = 1;
					loadComments(false);
				} else if (commentResult == 0) {
					ToastUtil.showToast(BookReviewActivity.this, "评论失败");
					sending = false;
				}
				break;
			}
		}

		/**
		 * Moves the page into reviews and empties the source list. The "more" footer is removed
		 * once reviews.size() reaches totalCount. For example, a first page of 0 items with
		 * totalCount 0 removes it at once, and message 1 adds it back on the next first page.
		 */
		public final void appendReviews(List<BookReview> target) {
			if (target != null) {
				reviews.addAll(target);
				target.clear();
			}
			if (reviews.size() >= totalCount) {
				listView.removeFooterView(footerView);
			}
		}
	}

	/**
	 * One fetch of one page. loadComments creates a new instance for each request and cancels the
	 * previous one.
	 */
	class CommentLoader extends Thread {
		public boolean loadMore = false;

		public boolean cancelled = false;

		public CommentLoader(boolean loadMore) {
			this.loadMore = loadMore;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		public synchronized void setCancelled(boolean cancelled) {
			this.cancelled = cancelled;
		}

		public void run() {
			// On a fresh load, the clear message is queued before the page this run posts, so old
			// reviews never mix with the new first page.
			if (!loadMore) {
				reviewHandler.obtainMessage(0)
						.sendToTarget();
			}
			ArrayList<BookReview> list = new ArrayList<BookReview>();
			// pageNum is read on this thread when run starts. For example, page 3 requests
			// commentUrl + "&pageSize=20&pageNum=3".
			String reviewUrl = commentUrl + pageSuffix + pageNum;
			int total = JournalApi.getReviews(reviewUrl, list);
			// Cancellation is checked only after the request returns; a cancelled loader leaves
			// totalCount alone. The check and the post hold the lock setCancelled takes, so a result
			// is either dropped or queued before the new loader's messages.
			synchronized (this) {
				if (isCancelled()) {
					return;
				}
				totalCount = total;
				if (loadMore) {
					reviewHandler.obtainMessage(3,
							list).sendToTarget();
				} else {
					reviewHandler.obtainMessage(1,
							list).sendToTarget();
				}
			}
		}
	}

	/**
	 * Any earlier loader keeps its request running, but its result is dropped. Only the newest
	 * loader updates totalCount and posts a page.
	 */
	public void loadComments(boolean loadMore) {
		if (commentLoader != null) {
			commentLoader.setCancelled(true);
		}
		commentLoader = new CommentLoader(loadMore);
		commentLoader.start();
	}

	public static ReviewHandler getReviewHandler(BookReviewActivity activity)
	{
		return activity.reviewHandler;
	}

	public static String getCommentUrl(BookReviewActivity activity)
	{
		return activity.commentUrl;
	}

	public static int getCommentResult(BookReviewActivity activity)
	{
		return activity.commentResult;
	}

	public static EditText getReviewEdit(BookReviewActivity activity)
	{
		return activity.reviewEdit;
	}

	public static InputMethodManager getInputMethodManager(BookReviewActivity activity)
	{
		return activity.inputMethodManager;
	}

	public static View getFooterView(BookReviewActivity activity)
	{
		return activity.footerView;
	}

	public static ListView getListView(BookReviewActivity activity)
	{
		return activity.listView;
	}

	public static String getPageSuffix(BookReviewActivity activity)
	{
		return activity.pageSuffix;
	}

	public static int getPageNum(BookReviewActivity activity)
	{
		return activity.pageNum;
	}

	// Returns the page number before incrementing it
	public static int incrementPageNum(BookReviewActivity activity)
	{
		return activity.pageNum++;
	}

	public static int getTotalCount(BookReviewActivity activity)
	{
		return activity.totalCount;
	}

	public static List getReviews(BookReviewActivity activity)
	{
		return activity.reviews;
	}

	public static ReviewAdapter getAdapter(BookReviewActivity activity)
	{
		return activity.adapter;
	}

	public static RelativeLayout getWaitMoreLayout(BookReviewActivity activity)
	{
		return activity.waitMoreLayout;
	}

	public static TextView getNoInfoText(BookReviewActivity activity)
	{
		return activity.noInfoText;
	}

	public static View getLoadingView(BookReviewActivity activity)
	{
		return activity.loadingView;
	}

	/**
	 * Each setter below stores the value it is given on the activity and returns that value
	 * unchanged.
	 */
	public static int setCommentResult(BookReviewActivity activity, int result)
	{
		activity.commentResult = result;
		return result;
	}

	public static int setPageNum(BookReviewActivity activity, int pageNum)
	{
		activity.pageNum = pageNum;
		return pageNum;
	}

	public static int setTotalCount(BookReviewActivity activity, int totalCount)
	{
		activity.totalCount = totalCount;
		return totalCount;
	}

	public static boolean setSending(BookReviewActivity activity, boolean sending)
	{
		activity.sending = sending;
		return sending;
	}
}
