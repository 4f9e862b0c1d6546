/*
 * Draws one month as a grid of day cells, seven columns wide with as many rows as the helper's
 * month needs. setHelper, onLayout and setDrawnMonth each run layoutCells, which sizes the grid
 * and loads its frame bitmaps in prepareGrid, sorts every position into previous, current or next
 * month, and builds coloured cells at fixed bounds. onDraw paints the background, frames and a
 * frame per cell, but writes day numbers only for cells whose month equals drawnMonth. A release
 * over a current-month day that has data selects it, notifies the listener and rebuilds the cells.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import base.ui.widget.calendar.CalendarCell;
import base.ui.widget.calendar.CalendarMonthHelper;

import com.gartetor.scholarshipbase.R;

public class CalendarGrid extends View {
	
	/**
	 * The one-argument constructor is used only for leading days in row 0.
	 */
	class DayCell {
		public int day;
		public int type;// -1:上一个月，0:本月，1:下一个月
		public DayCell(int day, int type) {
			this.day = day;
			this.type = type;
		}
		public DayCell(int day) {
			this(day, -1);
		}
	}
	
	public static interface OnCellTouchListener {
		public void onCellTouched(CalendarCell cell);
	}
	
	/**
	 * The three cell classes differ only in default text colour; createCell also uses this gray
	 * class for current-month days without data.
	 */
	private class PreviousMonthCell extends CalendarCell {
		public PreviousMonthCell(int year, int month, int day, Rect bounds, float textSize) {
			super(year, month, day, bounds, textSize);
			setDefaultColor(Color.GRAY);
		}
	}
	
	private class ThisMonthCell extends CalendarCell {
		public ThisMonthCell(int year, int month, int day, Rect bounds, float textSize) {
			super(year, month, day, bounds, textSize);
			setDefaultColor(0xff0096c8);
		}
	}
	
	private class NextMonthCell extends CalendarCell {
		public NextMonthCell(int year, int month, int day, Rect bounds, float textSize) {
			super(year, month, day, bounds, textSize);
			setDefaultColor(Color.LTGRAY);
		}
	}
	
	
	public CalendarMonthHelper helper;
	
	/**
	 * selectedCell is matched by date rather than identity, because every layout pass replaces all
	 * cells.
	 */
	public CalendarCell pressedCell = null, selectedCell = null;
	
	/**
	 * gridWidth is always 7 * cellWidth, and gridHeight is rows * cellHeight, both set in
	 * prepareGrid.
	 */
	public int cellWidth, cellHeight, gridWidth, gridHeight;
	public int cellTextSizeNormal, cellTextSizeSelected;
	public Bitmap cellFrame, frameTop, frameLeft;
	public Drawable selectedBackground;
	public Drawable gridBackground;
	public CalendarCell[][] cells;
	
	public boolean thisMonthOnly = true;
	
	// month whose cells get their content drawn
	public int drawnMonth;
	public OnCellTouchListener cellTouchListener = null;
	
	
	public CalendarGrid(Context context) {
		this(context, null);
	}
	public CalendarGrid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	
	
	public CalendarGrid(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		loadResources();
	}

	
	
	/**
	 * A zero width or height keeps the decoded bitmap's own size on that axis; with width 0 and
	 * height 600, the original width is kept and the height becomes 600. The decoded bitmap is
	 * recycled only when createScaledBitmap returned a new object, since it may return the same
	 * one when the size is unchanged.
	 */
	public Bitmap loadScaledBitmap(Resources resources, int id, int newWidth, int newHeight) {
		Bitmap b = BitmapFactory.decodeResource(resources, id);
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, newWidth == 0 ? b.getWidth() : newWidth, newHeight == 0 ? b.getHeight() : newHeight, false);
		if (scaledBitmap != b) {
			b.recycle();
		}
		return scaledBitmap;
	}
	
	
	/**
	 * Runs from the constructor, so cell sizes exist before prepareGrid derives the grid size from
	 * them; dimensions are truncated to int.
	 */
	public void loadResources() {
		Resources resources = getResources();
		cellHeight = (int) resources.getDimension(R.dimen.cell_height);
		cellWidth = (int) resources.getDimension(R.dimen.cell_width);
		cellTextSizeNormal = (int) resources.getDimension(R.dimen.cell_text_size_normal);
		cellTextSizeSelected = (int) resources.getDimension(R.dimen.cell_text_size_selected);
		cellFrame = loadScaledBitmap(resources, R.drawable.cell_frame, cellWidth, cellHeight);
		selectedBackground = resources.getDrawable(R.drawable.cell_selected_background);
	}
	
	
	/**
	 * Needs a non-null helper for the row count; the frames are reloaded on every layout pass.
	 * With 5 rows and cellHeight 40, gridHeight is 200, so frameLeft is stretched to 200 pixels
	 * tall at its own width.
	 */
	public void prepareGrid() {
		Resources resources = getResources();
		gridWidth = cellWidth * 7;
		gridHeight = cellHeight * getRowsInThisMonth();
		frameTop = loadScaledBitmap(resources, R.drawable.calendar_frame_top, gridWidth, 0);
		frameLeft = loadScaledBitmap(resources, R.drawable.calendar_frame_left, 0, gridHeight);
		gridBackground = resources.getDrawable(R.drawable.calendar_grid_background);
		gridBackground.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + gridWidth, getPaddingTop()+ gridHeight);
		// Only the rows this month uses become cells, even though nums below always has six.
		cells = new CalendarCell[getRowsInThisMonth()][7];
	}
	
	/**
	 * The row holding the month's last day, plus one; a last day in row 4 gives 5 rows.
	 */
	public int getRowsInThisMonth() {
		return helper.getRowOf(helper.getNumberOfDaysInMonth()) + 1;
	}
	
	
	public void layoutCells() {
		// Does nothing until setHelper has been called; onDraw skips drawing in the same case.
		if(helper == null) return;
		prepareGrid();
		DayCell[][] nums = new DayCell[6][7];
		for (int i = 0; i < nums.length; i++) {
			int[] digits = helper.getDigitsForRow(i);
			for (int j = 0; j < digits.length; j++) {
				// Outside days in row 0 can only precede the month, and outside days in any later
				// row can only follow it.
				if (helper.isWithinCurrentMonth(i, j)) {
					nums[i][j] = new DayCell(digits[j], 0);
				} else if(i == 0){
					nums[i][j] = new DayCell(digits[j]);
				}else{
					nums[i][j] = new DayCell(digits[j],1);
				}
			}
		}
		// One Rect walks across the grid; createCell copies it, so no two cells share bounds.
		Rect bounds = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + cellWidth, getPaddingTop() + cellHeight);
		for (int i = 0; i < cells.length; i++) {
			for (int j = 0; j < cells[i].length; j++) {
				createCell(nums, bounds, i, j);
				bounds.offset(cellWidth, 0);
			}
			// Only the downward move survives here, because the next two lines reset left and
			// right to the first column.
			bounds.offset(getPaddingLeft(), cellHeight);
			bounds.left = getPaddingLeft();
			bounds.right = getPaddingLeft() + cellWidth;
		}
	}

	public int getMonth() {
		return helper.getMonth();
	}

	public int getYear() {
		return helper.getYear();
	}
	

	public CalendarMonthHelper getHelper() {
		return helper;
	}

	/**
	 * Adjacent-month cells get helper month minus or plus one with the year unchanged, so their
	 * month differs from the helper's and their numbers stay hidden while drawnMonth is the helper
	 * month.
	 */
	public void createCell(DayCell[][] nums, Rect bounds, int row, int column) {
		if(nums[row][column].type == 0){
			if (helper.hasDataOnDay(nums[row][column].day)) {
				cells[row][column] = new ThisMonthCell(helper.getYear(), helper.getMonth(), nums[row][column].day, new Rect(bounds),
						cellTextSizeNormal);
			} else {
				cells[row][column] = new PreviousMonthCell(helper.getYear(), helper.getMonth(), nums[row][column].day, new Rect(bounds),
						cellTextSizeNormal);
			}
		}else if(nums[row][column].type == -1){
			cells[row][column] = new PreviousMonthCell(helper.getYear(), helper.getMonth() - 1, nums[row][column].day, new Rect(bounds), cellTextSizeNormal);
		}else{
			cells[row][column] = new NextMonthCell(helper.getYear(), helper.getMonth() + 1, nums[row][column].day, new Rect(bounds),
					cellTextSizeNormal);
		}
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(helper == null){
			return;
		}
		// A non-null helper means setHelper already ran layoutCells, so gridBackground, the frames
		// and cells exist here.
		gridBackground.draw(canvas);
		canvas.drawBitmap(frameTop, getPaddingLeft(),
				getPaddingTop(), null);
		canvas.drawBitmap(frameLeft, getPaddingLeft(),
				getPaddingTop(), null);
		for (CalendarCell[] ds : cells) {
			for (CalendarCell cell : ds) {
				// OR-ing with 0xffffff keeps the default colour's alpha and sets its RGB to white;
				// 0xff0096c8 becomes 0xffffffff, which stands out over the selected background.
				if (isSelectedCell(cell)) {
					selectedBackground.setBounds(cell.getBounds());
					selectedBackground.draw(canvas);
					cell.setDrawColor(0xffffff | cell.getDefaultColor());
				} else {
					cell.setDrawColor(cell.getDefaultColor());
				}
				// Every cell gets a frame, so adjacent-month positions show as empty frames
				// without numbers.
				canvas.drawBitmap(cellFrame,
						cell.getBounds().left,
						cell.getBounds().top, null);
				
				if(cell.getMonth() == drawnMonth){
					cell.draw(canvas);
				}
			}
		}
	}
	
	
	public final boolean isSelectedCell(CalendarCell cell) {
		return selectedCell != null && selectedCell.getYear() == cell.getYear() && selectedCell.getMonth() == cell.getMonth() && selectedCell.getDay() == cell.getDay();
	}
	
	/**
	 * Cells are rebuilt before the superclass runs, so each layout pass replaces every cell.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutCells();
		super.onLayout(changed, left, top, right, bottom);
	}
	
	
	public void setThisMonthOnly(boolean thisMonthOnly) {
		this.thisMonthOnly = thisMonthOnly;
	}
	
	public void setHelper(CalendarMonthHelper helper) {
		this.helper = helper;
		// The grid may have been laid out already, so its cells are built for this helper now.
		layoutCells();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cells != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (CalendarCell[] ds : cells) {
					for (CalendarCell cell : ds) {
						// Only days of the helper's month that have data respond, so gray days and
						// adjacent-month days cannot be selected.
						if (cell.contains((int) event.getX(), (int) event.getY()) && cell.getMonth() == helper.getMonth() && helper.hasDataOnDay(cell.getDay())) {
							if(cellTouchListener != null) {
								// The listener runs before selectedCell changes, so during the
								// callback isSelectedCell still reports the previous selection.
								cellTouchListener.onCellTouched(cell);
							}
							selectedCell = cell;
							setDrawnMonth(selectedCell.getMonth());
						}
					}
				}
			}
		}
		// The superclass still gets every event, so clicks reach a listener registered through
		// setClickable; once cells exist the finger-down is taken even when not clickable, so the
		// release arrives here.
		return super.onTouchEvent(event) || cells != null;
	}
	
	public void setOnCellTouchListener(OnCellTouchListener cellTouchListener) {
		this.cellTouchListener = cellTouchListener;
	}
	/**
	 * Rebuilds all cells and redraws; only cells of this month get their day numbers drawn.
	 */
	public void setDrawnMonth(int month) {
		// drawnMonth is set before rebuilding, so the next draw shows numbers only for this month.
		drawnMonth = month;
		layoutCells();
		invalidate();
	}
	
}
