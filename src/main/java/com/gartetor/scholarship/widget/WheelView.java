/*
 * Draws a picker of adapter items and turns it by touch. setTextSize fixes the row height that
 * measuring, drawing and dragging all share. onDraw places the rows around the middle band,
 * shifted by offset. onTouchEvent grows offset while a finger moves, steps currentItem through
 * setCurrentItem for each whole row and keeps the remainder. The changing listeners hear each
 * step, and the scroll listener hears when a drag starts and when it ends.
 */
package com.gartetor.scholarship.widget;

import lib.app.scholarship.widget.WheelScrollListener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: five rows of the adapter's items, the current one in the middle band with the
 * label after it. Dragging turns it a row per row height (round and round if cyclic); on release
 * it rests on the middle row.
 */
public class WheelView extends View {

	/**
	 * Called on each step of currentItem, with the index before and after it.
	 */
	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	public static final int VISIBLE_ITEMS = 5;

	public WheelViewAdapter adapter;
	public int currentItem;
	public boolean cyclic;
	public String label;
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Row height in pixels, 1.8 times the text size; only setTextSize sets it.
	 */
	public int itemHeight;
	// How far the rows are dragged off their resting place, in pixels.
	public float offset;
	public float lastY;
	/**
	 * True from the first move of a drag until the finger lifts, so the scroll listener hears of
	 * the start only once per drag.
	 */
	public boolean scrolling;
	public WheelScrollListener scrollListener;
	/**
	 * Called in the order added; a listener added twice is called twice.
	 */
	public List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// Comes after the paint setup because it sizes the paint; 20 sp is the default size.
		setTextSize(20);
	}

	/** In sp, like a TextView's. */
	public void setTextSize(int size) {
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
		// Example: where one sp is 1.5 px, size 20 gives 30 px text and rows of 54 px.
		itemHeight = (int) (paint.getTextSize() * 1.8f);
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Tells the changing listeners when the item differs from the current one. */
	public void setCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		// Drops any part-row drag so the chosen item rests in the middle band; onTouchEvent puts
		// the remainder back after this call.
		offset = 0;
		invalidate();
		// Listeners run synchronously here, so during a drag they run once per row stepped.
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setOnWheelScrollListener(WheelScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = 0;
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		// Room for the label on both sides keeps the centred item and the label after it clear of
		// the edges, plus one text size of padding.
		width += 2 * (label != null ? paint.measureText(label) : 0) + paint.getTextSize();
		// Five rows tall unless the parent's spec forces another size.
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(0xffe0eef4);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		int count = adapter != null ? adapter.getItemsCount() : 0;
		// Subtracting half of ascent plus descent (ascent is negative) centres the glyphs on the
		// middle of the band.
		float baseline = centerY - (paint.ascent() + paint.descent()) / 2 + offset;
		// Runs rows -3 to 3, one beyond each visible edge, so a row already shows as it slides in
		// during a drag; with no items nothing is drawn.
		for (int row = -VISIBLE_ITEMS / 2 - 1; row <= VISIBLE_ITEMS / 2 + 1 && count > 0; row++) {
			int index = currentItem + row;
			if (cyclic) {
				// Wraps negatives too: with 10 items, current 0 and row -1, (-1 % 10 + 10) % 10 is
				// 9.
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			paint.setColor(row == 0 ? 0xff222222 : 0xff999999);
			canvas.drawText(text, getWidth() / 2f, baseline + row * itemHeight, paint);
			if (row == 0 && label != null) {
				paint.setTextAlign(Paint.Align.LEFT);
				// Starts 4 px past the right end of the centred item; the paint still holds the
				// dark colour set for row 0.
				canvas.drawText(label, getWidth() / 2f + paint.measureText(text) / 2 + 4, baseline, paint);
				// Alignment is put back because the rest of the rows are drawn centred.
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = adapter != null ? adapter.getItemsCount() : 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling) {
				scrolling = true;
				if (scrollListener != null) {
					scrollListener.onWheelScrolling(this);
				}
			}
			// Grows when dragging down and shrinks when dragging up.
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down by a row brings the item before the current one to the middle.
			int rows = (int) (offset / itemHeight);
			// Example with 50 px rows: offset 120 gives rows 2, a target two items back and 20 px
			// left over; offset -120 gives rows -2 and -20. Non-cyclic targets are clamped to the
			// first or last item.
			if (rows != 0 && count > 0) {
				int target = currentItem - rows;
				target = cyclic ? (target % count + count) % count : Math.max(0, Math.min(count - 1, target));
				// The remainder is worked out before setCurrentItem, which zeroes offset, and is
				// put back after it, so the rows keep following the finger.
				float rest = offset - rows * itemHeight;
				setCurrentItem(target);
				offset = rest;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the part-row drag is dropped and the wheel rests on currentItem.
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				if (scrollListener != null) {
					scrollListener.onWheelScrollFinished(this);
				}
			}
			break;
		}
		// Consuming every event, DOWN included, keeps the moves and the release of the gesture
		// coming to this view.
		return true;
	}
}
