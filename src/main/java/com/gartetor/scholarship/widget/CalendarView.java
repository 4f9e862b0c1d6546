/*
 * Combines a title bar (previous and next buttons, a year-month label), two CalendarGrid views and
 * a loading bar into one calendar widget. Year, month and day data go into a CalendarData model,
 * and one CalendarMonthHelper over that model, created by setYearMonth or by the first
 * onMonthDataLoaded, is shared by both grids. Buttons or a horizontal fling move the helper one
 * month, start paired animations on the two grids, update the title and buttons, and ask
 * noDataListener to fetch adjacent data. The title stays hidden behind the loading bar until
 * onMonthDataLoaded runs.
 */
package com.gartetor.scholarship.widget;

import base.ui.widget.animation.CalendarAnimations;
import base.ui.widget.calendar.CalendarData;
import base.ui.widget.calendar.CalendarMonthHelper;
import base.ui.widget.calendar.NextMonthAnimationListener;
import base.ui.widget.calendar.PreviousMonthAnimationListener;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartetor.scholarshipbase.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * onMonthNoData asks for one month of a year; onAdjacentMonthNoData asks for a whole year,
	 * with direction 1 for the next year and -1 for the previous.
	 */
	public interface OnNoDataListener {
		public void onMonthNoData(int year, int month);
		
		public void onAdjacentMonthNoData(int year, int direction);
	}
	
	/**
	 * 点击年月的标题栏回调
	 */
	public static interface OnYearMonthClickListener {
		public void onYearMonthClick();
	}
	
	public CalendarMonthHelper helper;
	
	public OnNoDataListener noDataListener;
	
	public View rootView;
	
	public ImageButton nextButton, previousButton;
	
	public TextView yearMonthText;
	
	public CalendarGrid calendarGrid;
	
	/**
	 * A second grid animated together with calendarGrid during month changes; it is rebuilt for
	 * the current month just before the helper moves.
	 */
	public CalendarGrid anotherGrid;
	
	public OnYearMonthClickListener yearMonthClickListener;
	
	/**
	 * Horizontal travel in pixels a gesture must exceed before the grids lose it to this view.
	 */
	public int touchSlop;
	
	public float lastX;
	
	public ProgressBar loadingBar;
	public LinearLayout titleLayout;
	
	public CalendarView(Context context) {
		super(context);
		initViews(context);
		calendarModel = new CalendarData();
		initAnimations();
	}
	
	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		calendarModel = new CalendarData();
		initAnimations();
	}
	
	/**
	 * Inflates into this view itself. Both grids are made clickable so their superclass accepts
	 * the finger-down. The next button starts disabled and the title hidden until the first data
	 * arrives.
	 */
	public final void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.calendar_view, this);
		previousButton = (ImageButton) rootView.findViewById(R.id.ibtnPreviousMonth);
		nextButton = (ImageButton) rootView.findViewById(R.id.ibtnNextMonth);
		yearMonthText = (TextView) rootView.findViewById(R.id.tvYearMonth);
		calendarGrid = (CalendarGrid) rootView.findViewById(R.id.calendar);
		calendarGrid.setClickable(true);
		anotherGrid = (CalendarGrid) rootView.findViewById(R.id.anothergrid);
		anotherGrid.setClickable(true);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.calendarWait);
		titleLayout = (LinearLayout) rootView.findViewById(R.id.llCalendarTitle);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		yearMonthText.setOnClickListener(this);
		setButtonEnabled(nextButton, false);
		titleLayout.setVisibility(GONE);
		loadingBar.setVisibility(VISIBLE);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	/**
	 * runningAnimations must exist before clearFinishedAnimations is used, so this runs in both
	 * constructors.
	 */
	public final void initAnimations() {
		runningAnimations = new ArrayList<>();
		calendarNextAnim = CalendarAnimations.calendarNextAnimation();
		anotherGridNextAnim = CalendarAnimations.otherGridNextAnimation();
		calendarPreviousAnim = CalendarAnimations.calendarPreviousAnimation();
		anotherGridPreviousAnim = CalendarAnimations.otherGridPreviousAnimation();
	}
	
	/**
	 * Does nothing when the model cannot select the year and month. Otherwise both grids get a
	 * fresh helper before data is requested. The final setDrawnMonth calls are needed because
	 * drawnMonth otherwise keeps its old value and numbers stay hidden.
	 */
	public void setYearMonth(int year, int month) {
		if (calendarModel.select(year, month)) {
			CalendarData.YearData yearData = calendarModel.getSelectedYear();
			helper = new CalendarMonthHelper(yearData.year, yearData.getSelectedMonth().month);
			helper.setCalendarData(calendarModel);
			calendarGrid.setHelper(helper);
			anotherGrid.setHelper(helper);
			getThisMonthData();
			getPreviousMonthData();
			getNextMonthData();
			// monthNames is indexed by month, so months here run from 0 to 11.
			yearMonthText.setText(monthNames[calendarGrid.getMonth()] + " " + calendarGrid.getYear());
			calendarGrid.setDrawnMonth(helper.getMonth());
			anotherGrid.setDrawnMonth(helper.getMonth());
		}
	}
	
	public ArrayList<Animation> runningAnimations = null;
	public Animation calendarPreviousAnim = null;
	public Animation anotherGridPreviousAnim = null;
	public Animation anotherGridNextAnim = null;
	public Animation calendarNextAnim = null;
	/**
	 * Any unfinished animation makes this return false, which blocks navigation; the list is
	 * cleared only when all have ended.
	 */
	public final boolean clearFinishedAnimations() {
		for (Animation animation : runningAnimations) {
			if (!animation.hasEnded()) {
				return false;
			}
		}
		runningAnimations.clear();
		return true;
	}
	
	/**
	 * anotherGrid is rebuilt first, even when navigation is refused. If an animation is still
	 * running or the helper cannot move forward, nothing else changes.
	 */
	public final void showNextMonth() {
		anotherGrid.setDrawnMonth(helper.getMonth());
		if (clearFinishedAnimations()) {
			if (helper.moveToNextMonth()) {
				startNextAnimation();
				calendarGrid.setDrawnMonth(helper.getMonth());
				yearMonthText.setText(monthNames[calendarGrid.getMonth()] + " " + calendarGrid.getYear());
				setButtonEnabled(previousButton, true);
				getNextMonthData();
			}
		}
	}
	
	/**
	 * A negative month with a listener set falls back to the next year with data: when one exists
	 * that year is requested and the button enabled, otherwise the button is disabled. In every
	 * other case, including no listener, the month is requested for the helper's year and the
	 * button enabled; with nextMonth 5, onMonthNoData(year, 5) is called.
	 */
	public void getNextMonthData() {
		int nextMonth = helper.getNextDataMonth();
		if (nextMonth < 0 && noDataListener != null) {
			nextMonth = helper.getNextDataYear();
			if(nextMonth >= 0){
				noDataListener.onAdjacentMonthNoData(nextMonth, 1);
				setButtonEnabled(nextButton, true);
			}else{
				setButtonEnabled(nextButton, false);
			}
		} else {
			if (noDataListener != null) {
				noDataListener.onMonthNoData(helper.getYear(), nextMonth);
			}
			setButtonEnabled(nextButton, true);
		}
	}

	/**
	 * Mirrors getNextMonthData for the previous month, with direction -1 and the previous button.
	 */
	public void getPreviousMonthData() {
		int month = helper.getPreviousDataMonth();
		if (month < 0 && noDataListener != null) {
			month = helper.getPreviousDataYear();
			if(month >= 0){
				noDataListener.onAdjacentMonthNoData(month, -1);
				setButtonEnabled(previousButton, true);
			}else{
				setButtonEnabled(previousButton, false);
			}
		} else {
			if (noDataListener != null) {
				noDataListener.onMonthNoData(helper.getYear(), month);
			}
			setButtonEnabled(previousButton, true);
		}
	}
	
	/**
	 * Only anotherGrid's animation carries the listener, but both are recorded so
	 * clearFinishedAnimations waits for both.
	 */
	public final void startNextAnimation() {
		anotherGridNextAnim.setAnimationListener(new NextMonthAnimationListener(this));
		runningAnimations.add(anotherGridNextAnim);
		runningAnimations.add(calendarNextAnim);
		anotherGrid.startAnimation(anotherGridNextAnim);
		calendarGrid.startAnimation(calendarNextAnim);
	}
	
	public void getThisMonthData() {
		int thisYear = helper.getYear();
		int thisMonth = helper.getMonth();
		// A month beyond the year's list or a null entry means no data yet; with a list of 3
		// months, month 5 gives 5 > 2 and a request.
		if (thisMonth > calendarModel.getYearData(thisYear).getMonths().size() - 1 || calendarModel.getYearData(thisYear).getMonths().get(thisMonth) == null) {
			if (noDataListener != null) {
				noDataListener.onMonthNoData(helper.getYear(), helper.getMonth());
			}
		}
	}
	
	/**
	 * Mirrors showNextMonth backwards, enabling the next button after a move.
	 */
	public final void showPreviousMonth() {
		anotherGrid.setDrawnMonth(helper.getMonth());
		if (clearFinishedAnimations()) {
			if (helper.moveToPreviousMonth()) {
				startPreviousAnimation();
				calendarGrid.setDrawnMonth(helper.getMonth());
				yearMonthText.setText(monthNames[calendarGrid.getMonth()] + " " + calendarGrid.getYear());
				setButtonEnabled(nextButton, true);
				getPreviousMonthData();
			}
		}
	}
	
	public final void startPreviousAnimation() {
		anotherGridPreviousAnim.setAnimationListener(new PreviousMonthAnimationListener(this));
		runningAnimations.add(anotherGridPreviousAnim);
		runningAnimations.add(calendarPreviousAnim);
		anotherGrid.startAnimation(anotherGridPreviousAnim);
		calendarGrid.startAnimation(calendarPreviousAnim);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ibtnNextMonth) {
			showNextMonth();
		} else if (view.getId() == R.id.ibtnPreviousMonth) {
			showPreviousMonth();
		} else if(view.getId() == R.id.tvYearMonth) {
			if (yearMonthClickListener != null) {
				yearMonthClickListener.onYearMonthClick();
			}
		}
	}
	
	public String[] monthNames = new String[] { "一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月" };
	
	public VelocityTracker velocityTracker;
	public float downY;
	/**
	 * 0 means no drag; 1 means horizontal movement beyond touchSlop was seen and the gesture
	 * belongs to this view.
	 */
	public int dragState = 0;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Once a drag is detected, later moves are taken at once without measuring.
		if(event.getAction() == MotionEvent.ACTION_MOVE && dragState != 0){
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			downY = y;
			dragState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastX is not updated on moves here, so distance counts from the finger-down point;
			// with touchSlop 16, going from x 100 to 120 gives 20 and starts a drag.
			int deltaX = (int) Math.abs(lastX - x);
			if (deltaX > touchSlop) {
				dragState = 1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		case MotionEvent.ACTION_UP:
			dragState = 0;
			break;
		}
		return dragState != 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Every event goes into the tracker, so the release velocity covers the whole gesture.
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			lastX = x;
			break;
		case MotionEvent.ACTION_CANCEL:
			dragState = 0;
			break;
		case MotionEvent.ACTION_UP:
			lastX = x;
            // Units of 1000 give pixels per second; a rightward fling above 100 goes back a month,
            // a leftward one below -100 goes forward.
            velocityTracker.computeCurrentVelocity(1000);
            int xVelocity = (int) velocityTracker.getXVelocity();
			// While the first month is still loading there is no helper and no month to leave.
			if (helper != null) {
				if (xVelocity > 100) {
					showPreviousMonth();
				} else if (xVelocity < -100) {
					showNextMonth();
				}
				// Runs on every release, even without a fling, so next-month data is requested
				// again and the next button state recomputed.
				getNextMonthData();
			}
            // The tracker is released on each release and obtained again on the next event.
            if (velocityTracker != null) {
    			velocityTracker.recycle();
    			velocityTracker = null;
    		}
            dragState = 0;
			break;
		}
		return dragState != 0;
	}
	
	/**
	 * Both grids share one listener, so selection works whichever grid is showing.
	 */
	public void setOnCellTouchListener(CalendarGrid.OnCellTouchListener cellTouchListener) {
		calendarGrid.setOnCellTouchListener(cellTouchListener);
		anotherGrid.setOnCellTouchListener(cellTouchListener);
	}
	
	public void setOnNoDataListener(OnNoDataListener l) {
		noDataListener = l;
	}
	
	public void setOnYearMonthClickListener(OnYearMonthClickListener onYearMonthClickListener) {
		yearMonthClickListener = onYearMonthClickListener;
	}
	
	public int getMonth() {
		return calendarGrid.getMonth();
	}
	
	public int getYear() {
		return calendarGrid.getYear();
	}

	public CalendarData calendarModel;
	
	public void setYearList(List<Integer> yearList) {
		calendarModel.setYears(yearList);
	}

	public void setMonthsForYear(int year, List<Integer> list) {
		calendarModel.setMonths(year, list);
	}
	
	public List<Integer> getYearList() {
		return calendarModel.getYears();
	}

	public void setMonthData(int year, int month, List<Integer> list) {
		calendarModel.setMonthData(year, month, list);
	}
	
	/**
	 * The first call builds the helper from the model's selected year and month; unlike
	 * setYearMonth it does not request this month's data. Later calls reuse the helper. Grids are
	 * redrawn only when the loaded month is the one shown, and anotherGrid only while it is
	 * invisible, so a visible transition is left alone.
	 */
	public void onMonthDataLoaded(int year, int month) {
		if (helper == null) {
			CalendarData.YearData yearData = calendarModel.getSelectedYear();
			helper = new CalendarMonthHelper(yearData.year, yearData.getSelectedMonth().month);
			helper.setCalendarData(calendarModel);
			calendarGrid.setHelper(helper);
			anotherGrid.setHelper(helper);
			getPreviousMonthData();
			getNextMonthData();
		}
		loadingBar.setVisibility(GONE);
		titleLayout.setVisibility(VISIBLE);
		yearMonthText.setText(monthNames[helper.getMonth()] + " " + helper.getYear());
		if (year == helper.getYear() && month == helper.getMonth()) {
			calendarGrid.setDrawnMonth(month);
			if (anotherGrid.getVisibility() == ViewGroup.INVISIBLE) {
				anotherGrid.setDrawnMonth(month);
			}
		}
	}

	/**
	 * Needs an existing helper. Unlike onMonthDataLoaded, anotherGrid is refreshed whenever it is
	 * not VISIBLE, including GONE.
	 */
	public void refreshMonth(int year, int month) {
		if (year == helper.getYear() && month == helper.getMonth()) {
			calendarGrid.setDrawnMonth(month);
			if (anotherGrid.getVisibility() != ViewGroup.VISIBLE) {
				anotherGrid.setDrawnMonth(month);
			}
		}
	}

	public static void showOtherGridOf(CalendarView calendarView) {
		calendarView.showOtherGrid();
	}

	public final void showOtherGrid() {
		anotherGrid.setVisibility(ViewGroup.VISIBLE);
	}

	public static void hideOtherGridOf(CalendarView calendarView) {
		calendarView.hideOtherGrid();
	}

	/**
	 * INVISIBLE, not GONE, so the hidden grid keeps its place in the layout.
	 */
	public final void hideOtherGrid() {
		anotherGrid.setVisibility(ViewGroup.INVISIBLE);
	}

	public Drawable getSelectCellBackground() {
		return calendarGrid.selectedBackground;
	}
	
	/**
	 * The filter is set on the button's current drawable in place; an enabled call replaces any
	 * earlier disabled filter.
	 */
	public void setButtonEnabled(ImageButton button, boolean enable) {
		if(enable){
			button.setImageDrawable(applyEnabledFilter(button.getDrawable()));
		}else{
			button.setImageDrawable(applyDisabledFilter(button.getDrawable()));
		}
		button.setEnabled(enable);
	}
	
	public Drawable applyEnabledFilter(Drawable drawable){
		// Identity matrix: colours pass through unchanged.
		drawable.setColorFilter(new ColorMatrixColorFilter(new float[] { 
				1, 0, 0, 0, 0, 
				0, 1, 0, 0, 0, 
				0, 0, 1, 0, 0,
				0, 0, 0, 1, 0 
		}));
		return drawable;
	}
	
	public Drawable applyDisabledFilter(Drawable drawable){
		// Subtracts 50 from red, green and blue with alpha unchanged, so a channel of 200 draws as
		// 150.
		drawable.setColorFilter(new ColorMatrixColorFilter(new float[] { 
				1, 0, 0, 0, -50, 
				0, 1, 0, 0, -50, 
				0, 0, 1, 0, -50,
				0, 0, 0, 1, 0 
		}));
		return drawable;
	}
	
	public boolean hasYear(int year){
		return calendarModel.findYear(year) != null;
	}
}
