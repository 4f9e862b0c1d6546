/*
 * Tests a calendar widget that is fed in stages. The calendar() helper first gives it a list of
 * years, then the months of one year, then the days with issues in one month; after that,
 * onMonthDataLoaded shows the month. A listener records each month or adjacent year the view asks
 * data for, as "year/month" or "year direction". A cell listener records the touched cell. Both go
 * into fields shared by the tests. The tests check the grid's layout and colours, which cells
 * respond to a touch, stepping between months and across years once the earlier year's months are
 * set, a grid laid out on its own, and a swipe before any data has arrived.
 */
package com.gartetor.scholarship.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import base.ui.widget.calendar.CalendarCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The newspaper calendar fed as NPCalendarActivity feeds it (years, then a year's months 0 to 11,
 * then a month's days): the grid of a month, which days answer a touch, and the steps between
 * months with issues, across years.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    /**
     * Requests from the view, in the order they were made; the tests read the first entry and the
     * last one.
     */
    private final List<String> asked = new ArrayList<String>();
    /**
     * Stays null until a touch reaches an active cell, so a touch on a day without an issue leaves
     * it null.
     */
    private CalendarCell touched;

    private CalendarView calendar() {
        CalendarView view = new CalendarView(RuntimeEnvironment.getApplication());
        view.setOnNoDataListener(new CalendarView.OnNoDataListener() {
            public void onMonthNoData(int year, int month) {
                asked.add(year + "/" + month);
            }

            public void onAdjacentMonthNoData(int year, int direction) {
                asked.add(year + " " + direction);
            }
        });
        view.setOnCellTouchListener(new CalendarGrid.OnCellTouchListener() {
            public void onCellTouched(CalendarCell cell) {
                touched = cell;
            }
        });
        // Months are 0-based: 2014 has issues in months 0 and 2 only, and month 2 has issues on
        // days 3 and 5.
        view.setYearList(Arrays.asList(2013, 2014));
        view.setMonthsForYear(2014, Arrays.asList(0, 2));
        view.setMonthData(2014, 2, Arrays.asList(3, 5));
        view.onMonthDataLoaded(2014, 2);
        return view;
    }

    private static void touch(CalendarGrid grid, CalendarCell cell) {
        Rect r = cell.getBounds();
        // Only an ACTION_UP at the cell's centre is sent, straight to the grid's onTouchEvent, so
        // no ACTION_DOWN is needed for a cell to count as touched here.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    @Test
    public void showsTheNewestMonthWithItsDaysInWeeksFromSunday() {
        CalendarView view = calendar();
        // The view opens on the last listed year and that year's last month with issues.
        assertEquals(2014, view.getYear());
        assertEquals(2, view.getMonth());
        assertEquals("三月 2014", view.yearMonthText.getText().toString());
        CalendarCell[][] cells = view.calendarGrid.cells;
        // 1 March 2014 was a Saturday and the 31st a Monday: six rows, February before it.
        assertEquals(6, cells.length);
        // The first row begins with trailing days of month 1; counting on from day 1 at
        // cells[0][6], day 3 falls at cells[1][1] and day 4 at cells[1][2].
        assertEquals(23, cells[0][0].getDay());
        assertEquals(1, cells[0][0].getMonth());
        assertEquals(1, cells[0][6].getDay());
        assertEquals(31, cells[5][1].getDay());
        // Only days with an issue are in colour and answer a touch.
        assertEquals(0xff0096c8, cells[1][1].getDefaultColor());
        // Day 4 has no issue, so it gets the other colour, and the touch on it below is ignored.
        assertEquals(0xff888888, cells[1][2].getDefaultColor());
        touch(view.calendarGrid, cells[1][2]);
        assertNull(touched);
        touch(view.calendarGrid, cells[1][1]);
        assertSame(cells[1][1], touched);
        assertEquals(3, touched.getDay());
    }

    @Test
    public void stepsBetweenMonthsWithIssuesAndAcrossYearsOnceKnown() {
        CalendarView view = calendar();
        // The month with issues before it is fetched ahead.
        assertEquals(Arrays.asList("2014/0"), asked);
        // Stepping back from month 2 skips month 1, which has no issues, and lands on month 0;
        // since 2014 has no earlier month, the view also asks for 2013 with direction -1.
        view.showPreviousMonth();
        assertEquals(0, view.getMonth());
        assertEquals("2013 -1", asked.get(asked.size() - 1));
        // The slide needs a window to run; here it is let go at once.
        view.runningAnimations.clear();
        // While 2013's months are still unknown, stepping back from the first month stays where it
        // is.
        view.showPreviousMonth();
        assertEquals(2014, view.getYear());
        assertEquals(0, view.getMonth());

        // Once 2013's months are set, stepping back crosses into its last month, 11, and stepping
        // forward from there returns to month 0 of 2014.
        view.setMonthsForYear(2013, Arrays.asList(10, 11));
        view.showPreviousMonth();
        assertEquals(2013, view.getYear());
        assertEquals(11, view.getMonth());
        view.runningAnimations.clear();
        view.showNextMonth();
        assertEquals(2014, view.getYear());
        assertEquals(0, view.getMonth());

        // The year/month panel chooses by position in the lists.
        view.setYearMonth(0, 0);
        assertEquals(2013, view.getYear());
        assertEquals(10, view.getMonth());
        assertFalse(view.hasYear(2012));
    }

    @Test
    public void aGridGivenItsMonthAfterLayoutDrawsAndTakesATapThoughNotClickable() {
        CalendarView view = calendar();
        // The second grid is given the view's helper and cell listener, so it shares the
        // calendar's month data and reports to the same touched field.
        CalendarGrid grid = new CalendarGrid(RuntimeEnvironment.getApplication());
        FrameLayout frame = new FrameLayout(RuntimeEnvironment.getApplication());
        frame.addView(grid);
        frame.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1000, 1000);
        grid.setHelper(view.helper);
        grid.setOnCellTouchListener(view.calendarGrid.cellTouchListener);
        grid.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        CalendarCell day3 = grid.cells[1][1];
        Rect r = day3.getBounds();
        // Here the touch goes through the frame's dispatchTouchEvent as an ACTION_DOWN followed by
        // an ACTION_UP, so the grid must claim the gesture on ACTION_DOWN even though it is not
        // clickable.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        assertSame(day3, touched);
    }

    @Test
    public void aSwipeWhileTheFirstMonthLoadsLeavesItLoading() {
        // No years or month data are set, so the view is still waiting for its first month.
        CalendarView view = new CalendarView(RuntimeEnvironment.getApplication());
        // The pointer moves 300 px to the left over ACTION_DOWN, ACTION_MOVE and ACTION_UP; with
        // no month loaded, the swipe must leave the loading bar visible.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 50, 0));
        assertEquals(View.VISIBLE, view.loadingBar.getVisibility());
    }
}
