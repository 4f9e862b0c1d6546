/*
 * Drives PullToRefreshListView, PullToRefreshAndLoadListView and PullToRefreshGridView with
 * synthetic touch and scroll calls, without any layout pass or adapter. Each listener counts its
 * calls in refreshes, and the tests check that count together with header padding, scroll offset
 * and refresh state after every gesture. A new test instance per test means the count starts at
 * zero each time.
 */
package com.gartetor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import app.core.widget.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pulling the lists and the grid: a pull that shows the whole header refreshes once on release,
 * a shorter one falls back; the load-more list asks for the next page once per stop at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {
    /**
     * Every view in these tests is built on the application context; none needs an activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts refresh or next-page callbacks, whichever listener the test installs.
     */
    private int refreshes;

    /**
     * Events at x = 10 with equal down and event times, so only the action and y differ from one
     * gesture step to the next.
     */
    private static MotionEvent event(int action, float y) {
        return MotionEvent.obtain(0, 0, action, 10, y, 0);
    }

    @Test
    public void listRefreshesOnlyAfterAPullPastThreeTimesItsHeader() {
        PullToRefreshListView list = new PullToRefreshListView(context);
        list.addHeader();
        list.setOnRefreshListener(new PullToRefreshListView.RefreshListener() {
            public void onRefresh() {
                refreshes++;
            }
        });
        // The first gesture stops at far - 60, three header heights less 30, and the second
        // reaches far, three heights plus 30.
        int far = list.headerHeight * 3 + 30;
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, far - 60));
        list.onTouchEvent(event(MotionEvent.ACTION_UP, far - 60));
        assertEquals(0, refreshes);
        // After a pull that falls short the header is hidden again, its top padding set to minus
        // its height.
        assertEquals(-list.headerHeight, list.headerView.getPaddingTop());

        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        // The second gesture moves in two steps, the last one crossing three header heights, where
        // the tip switches to its release text.
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 30));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, far));
        assertEquals("松开刷新", list.tipsTextView.getText().toString());
        list.onTouchEvent(event(MotionEvent.ACTION_UP, far));
        assertEquals(1, refreshes);
        assertTrue(list.isRefreshing());
        // While refreshing the header's top padding is 0, so it is fully shown until
        // onRefreshComplete hides it again.
        assertEquals(0, list.headerView.getPaddingTop());
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        assertEquals(-list.headerHeight, list.headerView.getPaddingTop());
    }

    @Test
    public void loadListAsksForTheNextPageOncePerStopAtTheEnd() {
        PullToRefreshAndLoadListView list = new PullToRefreshAndLoadListView(context);
        list.setLoadNextPageListener(new PullToRefreshAndLoadListView.LoadNextPageListener() {
            public void loadNextPage() {
                refreshes++;
            }
        });
        // First item 0 with 5 of 5 items visible places the list at its end, the condition for
        // asking for another page.
        list.onScroll(list, 0, 5, 5);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Stopping at the end does nothing while the list says it has no more data.
        assertEquals(0, refreshes);
        list.setHasMoreData(true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second stop while the first page request is still pending asks for nothing more.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, refreshes);
        assertEquals(View.VISIBLE, list.footerView.getVisibility());
        // hideFooter ends the pending load, so the next stop at the end asks again.
        list.hideFooter();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, refreshes);
    }

    @Test
    public void gridPullsItsHeaderAndRefreshesUntilComplete() {
        PullToRefreshGridView grid = new PullToRefreshGridView(context);
        grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            public void onRefresh() {
                refreshes++;
            }
        });
        int height = grid.headerHeight;
        // A short pull shows part of the header and goes back on release.
        grid.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        // A downward move from the top is taken from the grid by the container, which returns
        // true.
        assertTrue(grid.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 50)));
        grid.onTouchEvent(event(MotionEvent.ACTION_MOVE, height));
        // The scroll follows half the finger's travel: moving down height pixels scrolls by
        // -height / 2.
        assertEquals(-height / 2, grid.getScrollY());
        grid.onTouchEvent(event(MotionEvent.ACTION_UP, height));
        assertEquals(0, grid.getScrollY());
        assertEquals(0, refreshes);

        grid.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        grid.onInterceptTouchEvent(event(MotionEvent.ACTION_MOVE, 50));
        grid.onTouchEvent(event(MotionEvent.ACTION_MOVE, 2 * height + 20));
        // A travel of 2 * height + 20 scrolls by -(height + 10), past the whole header, which
        // switches to the release state.
        assertEquals(PullToRefreshBase.RELEASE_TO_REFRESH, grid.state);
        grid.onTouchEvent(event(MotionEvent.ACTION_UP, 2 * height + 20));
        assertEquals(1, refreshes);
        assertTrue(grid.isRefreshing());
        // On release the scroll settles at -height, showing exactly the header while the refresh
        // runs.
        assertEquals(-height, grid.getScrollY());
        // While refreshing a new pull goes to the grid itself.
        assertFalse(grid.onInterceptTouchEvent(event(MotionEvent.ACTION_DOWN, 0)));
        grid.onRefreshComplete();
        assertFalse(grid.isRefreshing());
        assertEquals(0, grid.getScrollY());
    }
}
