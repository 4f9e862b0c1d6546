/*
 * A ListView with a header that the user drags down to ask for a refresh. Touch moves drive
 * refreshState through done, pull-to-refresh, release-to-refresh and loading. updateHeader redraws
 * the arrow, spinner and text for each state. The header's top padding, from minus its height up
 * to zero or more, controls how much of it shows. Dragging works only after setOnRefreshListener,
 * and the owner must call onRefreshComplete when loading ends. The list also listens to its own
 * scrolling to track the first visible row and forwards scroll events to an outside listener.
 */
package com.gartetor.widget;

import lib.core.util.Logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.core.R;

import java.util.Date;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG="PullToRefreshListView";
	
	/**
	 * Header states held in refreshState, which starts at done.
	 */
	private static final int done = 3;
	private static final int loading = 2;
	private static final int pull_To_Refresh = 1;
	private static final int release_To_Refresh = 0;

	public RotateAnimation rotateDownAnimation;
	public RotateAnimation rotateUpAnimation;

	/**
	 * Updated on every scroll. A drag can only be anchored while this is 0.
	 */
	public int firstVisibleItem;
	/**
	 * True from the moment a drag is anchored until the finger lifts or the gesture is cancelled.
	 */
	public boolean isPulling = false;
	/**
	 * Set on entering release, so that updateHeader turns the arrow back if the drag returns to
	 * pull.
	 */
	public boolean isReadyToRelease = false;
	public ImageView arrowImageView;
	public TextView lastUpdatedTextView;
	public ProgressBar progressBar;
	public TextView tipsTextView;
	public LayoutInflater inflater;

	public View headerView;
	public int refreshState;

	public int headerWidth;
	public int headerHeight;

	/**
	 * Turned on only by setOnRefreshListener. While it is false, touches go straight to ListView.
	 */
	public boolean refreshEnabled;
	/**
	 * Y coordinate where the drag was anchored; all pull distances are measured from it.
	 */
	public int startY;
	/**
	 * Outside listener. This list registers itself with ListView and forwards events here.
	 */
	public OnScrollListener scrollListener;
	public RefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Measures the header while it is detached, then hides it by setting its top padding to minus
	 * its height. The header is not added to the list here; addHeader attaches it.
	 */
	public final void init(Context context) {
		setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		inflater = LayoutInflater.from(context);
		
		headerView = inflater.inflate(R.layout.pull_to_refresh_header1, null);

		arrowImageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.head_progressBar);
		
		tipsTextView = (TextView) headerView
				.findViewById(R.id.head_tipsTextView);
		
		lastUpdatedTextView = (TextView) headerView
				.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);

		headerView.invalidate();

		Logger.log(TAG, "sizewidth:" + headerWidth + " height:"
				+ headerHeight);
		setHeaderDividersEnabled(false);
		// Registered through super because this class's own setOnScrollListener only stores the
		// outside listener.
		super.setOnScrollListener(this);

		// The arrow turns about its center. Fill-after keeps it at the end angle.
		rotateUpAnimation = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250L);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200L);
		rotateDownAnimation.setFillAfter(true);
		
		refreshState = done;
		refreshEnabled = false;
	}
	
	public void addHeader() {
		addHeaderView(headerView, null, true);
	}

	/**
	 * Measures with no limit from a parent, so the header reports its natural size. The width
	 * comes from its layout params against an unspecified spec. The height is exact when the
	 * params give a positive height, and unspecified otherwise.
	 */
	public final void measureView(View view) {
		ViewGroup.LayoutParams layoutparams = view.getLayoutParams();

		if (layoutparams == null) {
			layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutparams.width);
		int height = layoutparams.height;

		int childHeightSpec;
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	public boolean isRefreshing() {
		return refreshState == loading;
	}

	/**
	 * Runs once the state has moved to loading on release.
	 */
	public final void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Must be called when the refresh ends. Until then refreshState stays loading, moves and
	 * releases leave the header alone, and it stays fully open.
	 */
	public void onRefreshComplete() {
		refreshState = done;
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());

		updateHeader();
		invalidateViews();
		setSelection(0);
	}

	/**
	 * Records the first visible row for onTouchEvent before forwarding the event.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
	}

	/**
	 * The list still scrolls normally, because every event reaches ListView.onTouchEvent at the
	 * end.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag is anchored on down only when the list shows its first row.
				if (firstVisibleItem == 0 && !isPulling) {
					isPulling = true;
					startY = (int) event.getY();
					Logger.log(TAG, "在down时候记录当前位置‘");
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// If the list reaches its top partway through a move, the drag is anchored at this
				// point instead.
				if (!isPulling) {
					if (firstVisibleItem == 0) {
						Logger.log(TAG, "在move时候记录下位置");
						isPulling = true;
						startY = tempY;
					}
				}

				if (refreshState != loading && isPulling
						&& refreshState != 4) {
					// From release, moving back under the threshold returns to pull. Moving back
					// to or past the anchor hides the header.
					if (refreshState == release_To_Refresh) {
						setSelection(0);
						if(((tempY - startY) / 3 < headerHeight)
								&& (tempY - startY) > 0) {
							refreshState = pull_To_Refresh;
							updateHeader();
							Logger.log(TAG, "由松开刷新状态转变到下拉刷新状态");
						}
						else if(tempY - startY <= 0) {
                            refreshState = done;
                            updateHeader();
                            Logger.log(TAG,  "由松开刷新状态转变到done状态");
						}
					}
					
					if (refreshState == pull_To_Refresh) {
						setSelection(0);

						// The pull distance is a third of the finger's travel. With a 60 px
						// header, 120 px of travel gives 40, still short of 60, so the state stays
						// pull; 180 px gives 60 and switches to release.
						if((tempY - startY) / 3 >= headerHeight) {
							refreshState = release_To_Refresh;
							isReadyToRelease = true;
							updateHeader();
							Logger.log(TAG, "由done或者下拉刷新状态转变到松开刷新");
						} else if (tempY - startY <= 0) {
							refreshState = done;
							updateHeader();
							Logger.log(TAG,"由DOne或者下拉刷新状态转变到done状态");
						}
					}
					// From done, any downward travel past the anchor starts the pull state.
					if (refreshState == done) {
						if(tempY - startY > 0) {
							refreshState = pull_To_Refresh;
							updateHeader();
						}
					}
					// The header padding follows the finger. For example, 40 px of pull on a 60 px
					// header gives -20, showing 40 px of the header; at release the padding
					// reaches 0 or more.
					if (refreshState == pull_To_Refresh
							|| refreshState == release_To_Refresh)
						headerView.setPadding(0, (tempY - startY) / 3
								- headerHeight, 0, 0);
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing in pull cancels and hides the header. Releasing in release starts
				// loading and calls the listener.
				if (refreshState != loading && refreshState != 4) {
					if (refreshState == pull_To_Refresh) {
						refreshState = done;
						updateHeader();
						Logger.log(TAG, "由下拉刷新状态，到done状态");
					}
					if (refreshState == release_To_Refresh) {
						refreshState = loading;
						updateHeader();
						notifyRefresh();
						Logger.log(TAG, "由松开刷新状态，到done状态");
					}
				}
				// Reset on every up or cancel so the next down can anchor a new drag.
				isPulling = false;
				isReadyToRelease = false;
				break;
			default:
				break;
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * This overload takes a BaseAdapter, so only calls typed that way stamp the last-updated time.
	 */
	public void setAdapter(BaseAdapter adapter) {
		lastUpdatedTextView.setText("最近更新:" + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	/**
	 * Setting the listener is also what enables pull-to-refresh.
	 */
	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		refreshEnabled = true;
	}

	/**
	 * Keeps the outside listener without replacing this list's own registration, so onScroll still
	 * tracks the first visible row.
	 */
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * loading holds the header fully open with zero padding, and done hides it again.
	 */
	public final void updateHeader() {
		switch (refreshState) {

		// Turns the arrow 180 degrees with rotateUpAnimation; fill-after keeps it there.
		case release_To_Refresh:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);
			tipsTextView.setText("松开刷新");
			Logger.log(TAG, "当前状态，松开刷新");
			break;

		case done:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// Resets the arrow image only. The arrow is made visible again by the pull state, not
			// here.
			arrowImageView.setImageResource(R.drawable.refresh_gray_arrow);
			tipsTextView.setText("下拉刷新");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Logger.log(TAG, "当前状态，done");
			break;

		case loading:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			Logger.log(TAG, "当前状态,正在刷新...");
			break;

		case pull_To_Refresh:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// The arrow turns back only when returning from release; a fresh pull from done shows
			// it unrotated.
			if (isReadyToRelease) {
				isReadyToRelease = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);
				tipsTextView.setText("下拉刷新");
			} else {
				tipsTextView.setText("下拉刷新");
			}
			Logger.log(TAG, "当前状态，下拉刷新");
			break;
		}
	}

	public static interface RefreshListener {
		public abstract void onRefresh();
	}
}
