/*
 * Adds automatic paging to the pull-to-refresh list. When a scroll comes to rest on the last row,
 * a hidden footer appears and the listener is asked for the next page. loadingMore blocks repeat
 * requests until hideFooter clears it. The caller must set hasMoreData to true before any request
 * is made.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.gartetor.core.R;

public class PullToRefreshAndLoadListView extends PullToRefreshListView {
	
	public int lastVisibleItem;
    public int totalItemCount;
    /**
     * Set when a page request goes out. Only hideFooter clears it.
     */
    public boolean loadingMore;
    public boolean hasMoreData;
    public View footerView;
    public LoadNextPageListener loadNextPageListener;
    
    public static interface LoadNextPageListener {
    	public void loadNextPage();
    }

	public PullToRefreshAndLoadListView(Context context) {
		this(context,null);
	}
	
	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initFooter();
	}
	
	public PullToRefreshAndLoadListView(Context context, AttributeSet attrs,
	            int defStyle) {
	    super(context, attrs, defStyle);
	    initFooter();
	}
	
	/**
	 * The footer starts hidden but stays in the list, so the scroll callbacks count it in the item
	 * total.
	 */
	public final void initFooter() {
		footerView = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer_more, null);
		footerView.setVisibility(View.GONE);
		addFooterView(footerView);
		setFooterDividersEnabled(false);
	}

	public boolean isLoadingMore() {
		return loadingMore;
	}

	public LoadNextPageListener getLoadNextPageListener() {
		return loadNextPageListener;
	}
	
	/**
	 * Call this after each page arrives or fails; until then no further page is requested.
	 */
	public void hideFooter() {
        loadingMore = false;
        footerView.setVisibility(View.GONE);
    }
	
	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // One past the last visible position. It equals totalItemCount when the final row,
        // counting the footer, is on screen; for example, first 10 with 8 visible against 18 in
        // total.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    super.onScrollStateChanged(view, scrollState);
	    // A request is made only when idle at the bottom, more data is flagged and no request is
	    // pending. The footer is shown before the listener runs.
	    if (totalItemCount == lastVisibleItem &&
	            scrollState == SCROLL_STATE_IDLE) {
	        if (hasMoreData) {
	            if (!loadingMore) {
	                loadingMore = true;
	                footerView.setVisibility(View.VISIBLE);
	                if (loadNextPageListener != null) {
	                    loadNextPageListener.loadNextPage();
	                }
	            }
	        }
	    }
	}
	
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	public void setLoadNextPageListener(LoadNextPageListener listener) {
		this.loadNextPageListener=listener;
	}

}
