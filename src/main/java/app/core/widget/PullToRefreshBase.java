/*
 * Shows a pull gesture, and its result, through the header and footer added around the list. init
 * builds the layout from mode and hides both loading views with negative padding.
 * onInterceptTouchEvent takes over a gesture only when the list can't scroll further that way.
 * onTouchEvent then scrolls this whole layout and moves state from pull to release to refreshing.
 * onRefreshComplete brings it back. showState redraws both loading views from the shared state
 * each time it changes.
 */
package app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.core.R;

/**
 * Wraps a scrolling view (made by the subclass) between a header and a footer that sit just out
 * of sight. Dragging past the top (mode 1), the bottom (mode 2) or either (mode 3) pulls one into
 * view; let go once it shows whole and the wrapper refreshes until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;
	public static final int MODE_BOTH = 3;

	public static final int PULL_TO_REFRESH = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * A bit mask: bit 1 adds the header, bit 2 the footer, so MODE_BOTH adds both; only init reads
	 * it.
	 */
	public int mode = MODE_PULL_DOWN_TO_REFRESH;
	// The end being pulled: MODE_PULL_DOWN_TO_REFRESH or MODE_PULL_UP_TO_REFRESH.
	public int currentMode;
	/**
	 * Goes PULL_TO_REFRESH to RELEASE_TO_REFRESH while dragging, to REFRESHING on release, and
	 * back only through onRefreshComplete.
	 */
	public int state = PULL_TO_REFRESH;
	public T refreshableView;
	public FrameLayout wrapper;
	public View emptyView;
	public View headerView;
	public View footerView;
	/**
	 * Set by each addLoadingView call, so the last view added wins; header and footer come from
	 * one layout, so the footer's padding and scroll reuse it.
	 */
	public int headerHeight;
	public int touchSlop;
	public float downY;
	public boolean beingDragged;
	public OnRefreshListener refreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, int mode) {
		super(context);
		// Must be set before init, which reads it to decide which loading views to add.
		this.mode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		// Keeps the default mode, so a view inflated from XML gets only the header.
		super(context, attrs);
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		wrapper = new FrameLayout(context);
		wrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The header is added before the wrapper and the footer after it, which fixes their
		// top-to-bottom order.
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
			headerView = addLoadingView(context);
		}
		// Height 0 with weight 1 lets the wrapper fill whatever the loading views leave.
		addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
			footerView = addLoadingView(context);
		}
		// Negative padding puts the header above the top edge and the footer below the bottom.
		setPadding(0, headerView != null ? -headerHeight : 0, 0, footerView != null ? -headerHeight : 0);
		showState();
	}

	public final View addLoadingView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header1, this, false);
		// Measured unconstrained so its height is known before any layout pass.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = view.getMeasuredHeight();
		addView(view);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			wrapper.removeView(emptyView);
		}
		if (newEmptyView != null) {
			wrapper.addView(newEmptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		((EmptyViewAware) refreshableView).setEmptyViewInternal(newEmptyView);
		emptyView = newEmptyView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public boolean isRefreshing() {
		return state == REFRESHING;
	}

	/** Hides the header and footer again and makes the wrapper ready for the next pull. */
	public void onRefreshComplete() {
		state = PULL_TO_REFRESH;
		showState();
		scrollTo(0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, every touch passes through to the list.
		if (state == REFRESHING) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			beingDragged = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !beingDragged) {
			float dy = event.getY() - downY;
			// canScrollVertically(-1) false means the list is already at its top.
			if (dy > touchSlop && headerView != null && !refreshableView.canScrollVertically(-1)) {
				currentMode = MODE_PULL_DOWN_TO_REFRESH;
				beingDragged = true;
			} else if (dy < -touchSlop && footerView != null && !refreshableView.canScrollVertically(1)) {
				currentMode = MODE_PULL_UP_TO_REFRESH;
				beingDragged = true;
			}
		}
		// Once true, the rest of the gesture is delivered to onTouchEvent.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!beingDragged) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The header follows half the finger's travel.
			float travel = (downY - event.getY()) / 2;
			// Pulling down 120 px gives travel -60, so scroll -60 shows 60 px of header; the clamp
			// stops the drag from scrolling the other way.
			int scroll = Math.round(currentMode == MODE_PULL_DOWN_TO_REFRESH ? Math.min(travel, 0) : Math.max(travel, 0));
			scrollTo(0, scroll);
			// With a header 80 px tall, the finger must travel over 160 px before letting go
			// refreshes.
			int newState = Math.abs(scroll) > headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			if (newState != state) {
				state = newState;
				showState();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				showState();
				// Leaves exactly one loading view showing while the refresh runs.
				scrollTo(0, currentMode == MODE_PULL_DOWN_TO_REFRESH ? -headerHeight : headerHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else {
				scrollTo(0, 0);
			}
			break;
		}
		return true;
	}

	public final void showState() {
		showState(headerView, true);
		showState(footerView, false);
	}

	/** The arrow points the way to pull, and turns once letting go would refresh. */
	public final void showState(View view, boolean top) {
		if (view == null) {
			return;
		}
		View arrow = view.findViewById(R.id.head_arrowImageView);
		arrow.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		// Header: 0 while pulling, 180 once ready; the footer is the reverse, so each arrow points
		// its own way.
		arrow.setRotation(top == (state == RELEASE_TO_REFRESH) ? 180 : 0);
		view.findViewById(R.id.head_progressBar).setVisibility(state == REFRESHING ? VISIBLE : GONE);
		((TextView) view.findViewById(R.id.head_tipsTextView)).setText(state == REFRESHING ? "正在刷新..."
				: state == RELEASE_TO_REFRESH ? "松开刷新" : top ? "下拉刷新" : "上拉刷新");
	}
}
