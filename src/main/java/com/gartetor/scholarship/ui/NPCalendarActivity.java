/*
 * Shows a calendar of the days that have data for one id, plus a slide-up year/month picker made
 * of two wheels. Loading is started through three task types: years, the months of a year, and the
 * days of a month. DataHandler applies the lists that arrive as messages to the CalendarView and
 * builds the wheel adapters. The year list comes first and selects its last year, which starts
 * that year's month load; a chosen month then has its day data fetched. Touching a day opens a
 * search screen for that date.
 */
package com.gartetor.scholarship.ui;

import lib.shared.resource.ApiUrls;
import lib.app.scholarship.ui.LoadMonthsTask;
import lib.app.scholarship.ui.LoadDaysTask;
import lib.app.scholarship.ui.LoadYearsTask;
import lib.app.scholarship.ui.SlideInListener;
import lib.app.scholarship.ui.SlideOutListener;
import lib.app.scholarship.ui.WheelAdapter;
import base.ui.widget.calendar.CalendarCell;
import lib.app.scholarship.widget.WheelScrollListener;
import lib.core.ui.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.CalendarGrid;
import com.gartetor.scholarship.widget.CalendarView;
import com.gartetor.scholarship.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NPCalendarActivity extends BaseActivity
        implements CalendarGrid.OnCellTouchListener, CalendarView.OnNoDataListener, WheelScrollListener,
        CalendarView.OnYearMonthClickListener, View.OnClickListener {

    /**
     * Taken from the "npId" extra and formatted into every day URL built in onCellTouched.
     */
    public String npId;

    /**
     * Created in onCreate before any loading starts, so messages for loaded data have a handler to
     * reach.
     */
    public DataHandler handler;
    public CalendarView calendarView;
    public TextView titleView;

    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelAdapter yearAdapter;
    /**
     * Month wheel adapters cached by year, so scrolling back to a year reuses its months instead
     * of loading them again.
     */
    public Map<Integer, WheelAdapter> monthAdapters;
    /**
     * Empty list adapter that fills the month wheel while a year's months are still unknown.
     */
    public WheelAdapter placeholderAdapter;

    public View yearMonthPanel;
    public Button cancelButton;
    public Button okButton;

    public Animation slideInAnimation;
    public Animation slideOutAnimation;

    public String title;

    /**
     * Year shown on the year wheel; set from the year list and from each finished scroll, and
     * compared in message 3 to decide whether new months go on the wheel.
     */
    public int selectedYear;

    /**
     * The wheels and buttons are looked up inside the panel view, so this must run after
     * setContentView.
     */
    public final void injectViews() {
        calendarView = (CalendarView) findViewById(R.id.cvNpCalendar);
        titleView = (TextView) findViewById(R.id.tvTitle);
        yearMonthPanel = findViewById(R.id.setCalendarYearMonth);
        yearWheel = (WheelView) yearMonthPanel.findViewById(R.id.yearWheelView);
        monthWheel = (WheelView) yearMonthPanel.findViewById(R.id.monthWheelView);
        okButton = (Button) yearMonthPanel.findViewById(R.id.btnOk);
        cancelButton = (Button) yearMonthPanel.findViewById(R.id.btnCancel);
    }

    @Override
    public void onBackPressed() {
        // A visible picker is closed first, so Back only leaves the screen when the panel is
        // hidden.
        if (yearMonthPanel.getVisibility() == View.VISIBLE) {
            hidePanel(yearMonthPanel);
        } else {
            finish();
            overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            // Converts wheel positions into positions counted from the end of each adapter's list:
            // with 5 items, position 0 gives 4 and position 4 gives 0. These are the values passed
            // to setYearMonth, not year or month numbers.
            int year = yearWheel.getAdapter().getItemsCount() - yearWheel.getCurrentItem() - 1;
            int month = monthWheel.getAdapter().getItemsCount() - monthWheel.getCurrentItem() - 1;
            calendarView.setYearMonth(year, month);
            hidePanel(yearMonthPanel);
        } else if (view.getId() == R.id.btnCancel) {
            hidePanel(yearMonthPanel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.np_calendar);

        handler = new DataHandler();
        monthAdapters = new HashMap<Integer, WheelAdapter>();
        slideInAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(this,
                R.anim.slide_out_bottom);

        // Must follow setContentView, because the views only exist once the layout is inflated.
        injectViews();

        Intent intent = getIntent();
        npId = intent.getStringExtra("npId");
        title = intent.getStringExtra("title");
        titleView.setText(title);

        // 注册事件监听器
        calendarView.setOnCellTouchListener(this);
        calendarView.setOnNoDataListener(this);
        calendarView.setOnYearMonthClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // 初始化WheelView
        yearWheel.setTextSize(30);
        monthWheel.setTextSize(30);
        yearWheel.setLabel("年");
        monthWheel.setLabel("月");
        yearWheel.setOnWheelScrollListener(this);
        // The empty list matches no year, so the month wheel shows nothing until real months
        // replace it.
        placeholderAdapter = new WheelAdapter(new ArrayList<Integer>(), 2);

        // 初始化年份列表及月份分布
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public final void initData() {
        loadYears();
    }

    public final void loadMonths(int year, int month, boolean updateMonth) {
        LoadMonthsTask task = new LoadMonthsTask(this, year, updateMonth, month);
        task.start();
    }

    public final void loadMonthData(int year, int month) {
        LoadDaysTask task = new LoadDaysTask(this, year, month);
        task.start();
    }

    public final void loadYears() {
        LoadYearsTask task = new LoadYearsTask(this);
        task.start();
    }

    /**
     * Does nothing for a null or empty month list, so neither the calendar nor any day load is
     * touched.
     */
    public final void updateMonths(int action, int year, ArrayList<Integer> months) {
        if (months == null || months.size() == 0) {
            return;
        }

        calendarView.setMonthsForYear(year, months);
        // The action picks which month's day data to fetch: -1 gives the last month in the list, 1
        // the first, and any other value none. For months [3, 5, 9], -1 loads month 9 and 1 loads
        // month 3.
        switch (action) {
            case -1: {
                loadMonthData(year, months.get(months.size() - 1));
                break;
            }
            case 1:
                loadMonthData(year, months.get(0));
                break;
            default:
                break;
        }
    }

    /**
     * 将指定的View：滑入设置面板
     */
    public final void showPanel(View settingPanel) {
        // The listener is replaced on the shared animation each time, and the panel is made
        // visible before the animation runs so the slide is seen.
        slideInAnimation.setAnimationListener(new SlideInListener(this));
        settingPanel.setVisibility(View.VISIBLE);
        settingPanel.startAnimation(slideInAnimation);
    }

    /**
     * 将指定的View：滑出设置面板
     */
    public final void hidePanel(final View settingPanel) {
        // Returning early for a hidden panel keeps a repeated Back or Cancel from starting a
        // second slide-out.
        if (settingPanel.getVisibility() != View.VISIBLE) {
            return;
        }

        slideOutAnimation.setAnimationListener(new SlideOutListener(this, settingPanel));
        settingPanel.startAnimation(slideOutAnimation);
    }

    /**
     * Each message carries its list in obj and the year in arg1. Message 2 also carries the month
     * in arg2, and messages 1 and 3 carry the updateMonths action in arg2.
     */
    @SuppressWarnings("unchecked")
    public class DataHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            ArrayList<Integer> list = (ArrayList<Integer>) msg.obj;
            int year = msg.arg1;
            switch (msg.what) {
                // Year list: it is handed to the calendar even when empty, and its last entry
                // becomes the selected year.
                case 0: {
                    calendarView.setYearList(list);
                    if (list.size() == 0) {
                        return;
                    }

                    int lastYear = list.get(list.size() - 1);
                    selectedYear = lastYear;

                    // Month -1 and true are the same arguments a finished wheel scroll uses when a
                    // year has no cached months.
                    loadMonths(selectedYear, -1, true);

                    // Position 0 shows the last year in the list, which is the same year that
                    // selectedYear and loadMonths were just given above.
                    yearAdapter = new WheelAdapter(list, 4);
                    yearWheel.setAdapter(yearAdapter);
                    yearWheel.setCurrentItem(0);
                    break;
                }
                // Day data for one month; an empty or null list only refreshes that month instead
                // of storing data.
                case 2: {
                    int month = msg.arg2;

                    if (list == null || list.size() == 0) {
                        calendarView.refreshMonth(year, month);
                    } else {
                        calendarView.setMonthData(year, month, list);
                        calendarView.onMonthDataLoaded(year, month);
                    }

                    break;
                }
                // Months for a year are applied and cached, but the month wheel is left unchanged.
                case 1: {
                    int action = msg.arg2;
                    updateMonths(action, year, list);
                    WheelAdapter adapter = new WheelAdapter(list, 2);
                    adapter.setDisplayMode(1);
                    monthAdapters.put(year, adapter);
                    break;
                }
                // Same as message 1, except the month wheel switches to the new adapter when the
                // year is the one currently selected.
                case 3: {
                    int action = msg.arg2;
                    updateMonths(action, year, list);
                    WheelAdapter adapter = new WheelAdapter(list, 2);
                    adapter.setDisplayMode(1);
                    monthAdapters.put(year, adapter);
                    // Without this check, months that arrive late for a year the user has scrolled
                    // away from would overwrite the wheel.
                    if (year == selectedYear) {
                        monthWheel.setAdapter(adapter);
                        monthWheel.setCurrentItem(0);
                    }
                    break;
                }
            }
        }

    }

    /**
     * The cell month is zero-based, so it is shifted by one for both the URL and the label. A cell
     * of year 2014, month 0, day 5 gives the label "2014.1.5" and the next screen's title
     * "<title>>2014.1.5".
     */
    @Override
    public void onCellTouched(CalendarCell cell) {
        calendarView.invalidate();

        final String url = String.format(ApiUrls.NEWSPAPER_DAY_URL, npId, cell.getYear(), cell.getMonth() + 1,
                cell.getDay());
        final String desc = cell.getYear() + "." + (cell.getMonth() + 1) + "." + cell.getDay();
        Intent intent = new Intent(this, SearchNewspaperActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("searchUrl", url);
        bundle.putString("title", title + ">" + desc);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    public void onMonthNoData(int year, int month) {
        loadMonthData(year, month);
    }

    /**
     * Only a year the calendar does not know triggers a month load, so each year is loaded once
     * from here.
     */
    @Override
    public void onAdjacentMonthNoData(int year, int month) {
        if (!calendarView.hasYear(year)) {
            // 年份未存在，则查询该年全年信息
            loadMonths(year, month, false);
        }
    }

    @Override
    public void onWheelScrolling(WheelView wheel) {
    }

    /**
     * Only the year wheel registers this listener, so the wheel's item is parsed as a year. A
     * cached adapter is reused at position 0; otherwise the placeholder holds the wheel until
     * message 3 delivers that year's months.
     */
    @Override
    public void onWheelScrollFinished(WheelView wheel) {
        int index = wheel.getCurrentItem();
        selectedYear = Integer.parseInt(yearAdapter.getItem(index));

        WheelAdapter adapter = monthAdapters.get(selectedYear);
        if (adapter == null) {
            // 重置月份的选择范围
            monthWheel.setAdapter(placeholderAdapter);

            loadMonths(selectedYear, -1, true);
        } else {
            // 重置月份的选择范围
            monthWheel.setAdapter(adapter);
            monthWheel.setCurrentItem(0);
        }
    }

    @Override
    public void onYearMonthClick() {
        showPanel(yearMonthPanel);
    }

}
