/*
 * A horizontally scrolling bar of six category tabs, each sized to a fraction of the screen width,
 * with a colored indicator line under the current tab. The constructor inflates the tab layout
 * into this view, binds the tabs, and attaches one shared click listener and one shared touch
 * listener to all of them. onDraw slides the indicator toward targetRect a fixed step per frame,
 * redrawing until they align, then reports the end through
 * SelectedViewClickListener.moveAnimationOver if animationPending is set. When highlightPending is
 * set, a single frame draws a highlight rectangle instead of the background. The static helpers
 * let those listeners read targetRect and the callback, set the two flags, and set the highlight
 * bounds.
 */
package com.gartetor.scholarship.widget;

import app.core.scholarship.widget.TabClickListener;
import app.core.scholarship.widget.TabTouchListener;
import app.core.util.DensityUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.gartetor.scholarship.R;

public class SelectBar extends HorizontalScrollView  {

	public LinearLayout chapterTab;
	
	public LinearLayout bookTab;
	
	public LinearLayout journalTab;
	public LinearLayout newspaperTab;
	public LinearLayout videoTab;
	public LinearLayout thesisTab;

	public LinearLayout currentTab;

	public Rect indicatorRect;

	public Rect targetRect;

	//绘制tab下面的直线条

	public Paint paint;

	public int screenWidth;

	public int itemWidth;

	public boolean highlightPending = false;

	public float highlightLeft;

	public float highlightRight;

	public float highlightTop;

	public float highlightBottom;

	public boolean animationPending = false;

	public ViewGroup tabContainer;

	public int verticalScrollOffset;

	public int highlightColor = Color.rgb(178, 178, 178);

	public int backgroundColor = Color.rgb(240, 240, 240);

	public int indicatorColor = Color.RED;

	public SelectedViewClickListener selectedViewListener;

		
	public SelectBar(Context context) {
		this(context, null);
	}

	public SelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = DensityUtil.getScreenWidth(context);
		//自定义属性
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScholarShipSelectBar);
		int layoutResId = typedArray.getResourceId(R.styleable.ScholarShipSelectBar_inflateLayoutResource, 0);
		float showNum = typedArray.getFloat(R.styleable.ScholarShipSelectBar_showItemNum, 5);
		// The color attributes are read as color resource ids and resolved below; an id of 0 keeps
		// the default color.
		int bgColor = typedArray.getResourceId(R.styleable.ScholarShipSelectBar_bgColor, 0);
		int scrollbarColor = typedArray.getResourceId(R.styleable.ScholarShipSelectBar_scrollbarColor, 0);
		int touchColor = typedArray.getResourceId(R.styleable.ScholarShipSelectBar_touchColor, 0);
		if (bgColor != 0) {
			backgroundColor = getResources().getColor(bgColor);
		}
		if (scrollbarColor != 0) {
			indicatorColor = getResources().getColor(scrollbarColor);
		}
		if (touchColor != 0) {
			highlightColor = getResources().getColor(touchColor);
		}
		typedArray.recycle();
		
		// With a 1080 px screen and the default of 5, each tab is 216 px wide, so five tabs fit on
		// screen.
		itemWidth = (int) (screenWidth / showNum);
		//tab容器
		if (layoutResId == 0) {
			layoutResId = R.layout.select_bar;
		}
		// Inflating with attachToRoot true returns the root, so tabContainer is this view and its
		// first child is the inflated layout.
		tabContainer = (ViewGroup) LayoutInflater.from(context).inflate(layoutResId, this, true);
		//绘制背景色
		setWillNotDraw(false);
		//隐藏滚动条
		setHorizontalScrollBarEnabled(false);
		bindTabs();
		//默认选中图书
		currentTab = bookTab;
		//绘制底部红线
		paint = new Paint();
		paint.setAntiAlias(true);
		verticalScrollOffset = computeVerticalScrollOffset();
		
		// The same two listener instances serve all six tabs, so they must tell the tabs apart
		// from the view they receive.
		TabClickListener clickListener = new TabClickListener(this);
		TabTouchListener touchListener = new TabTouchListener(this);
		chapterTab.setOnClickListener(clickListener);
		bookTab.setOnClickListener(clickListener);
		journalTab.setOnClickListener(clickListener);
		newspaperTab.setOnClickListener(clickListener);
		videoTab.setOnClickListener(clickListener);
		thesisTab.setOnClickListener(clickListener);
		chapterTab.setOnTouchListener(touchListener);
		bookTab.setOnTouchListener(touchListener);
		journalTab.setOnTouchListener(touchListener);
		newspaperTab.setOnTouchListener(touchListener);
		videoTab.setOnTouchListener(touchListener);
		thesisTab.setOnTouchListener(touchListener);
	}

	// Static access for listeners outside this class
	public static Rect targetRectOf(SelectBar bar) {
		// Returns the live rect, so changing it moves the indicator's goal on the following draws.
		return bar.targetRect;
	}

	public static SelectedViewClickListener selectedViewListenerOf(SelectBar bar) {
		return bar.selectedViewListener;
	}

	public static boolean setAnimationPending(SelectBar bar, boolean animationPending) {
		bar.animationPending = animationPending;
		return animationPending;
	}

	public static boolean setHighlightPending(SelectBar bar, boolean highlightPending) {
		bar.highlightPending = highlightPending;
		return highlightPending;
	}

	public static void updateHighlightBounds(SelectBar bar, int left, int right, int top, int bottom) {
		bar.setHighlightBounds(left, right, top, bottom);
	}
	
	/**
	 * The tab must already have layout params, which it has once inflated into a parent.
	 */
	private void setWidth(LinearLayout ll) {
		ViewGroup.LayoutParams lp = ll.getLayoutParams();
		lp.width = itemWidth;
		ll.setLayoutParams(lp);
	}


	/**
	 * The inflated layout must contain all six ids as LinearLayouts.
	 */
	public final void bindTabs() {
		chapterTab =(LinearLayout)findViewById(R.id.llChapter);
		bookTab =(LinearLayout)findViewById(R.id.llBook);
		journalTab =(LinearLayout)findViewById(R.id.llJournal);
		newspaperTab =(LinearLayout)findViewById(R.id.llNewspaper);
		videoTab =(LinearLayout)findViewById(R.id.llVideo);
		thesisTab =(LinearLayout)findViewById(R.id.llThesis);
		setWidth(chapterTab);
		setWidth(bookTab);
		setWidth(journalTab);
		setWidth(newspaperTab);
		setWidth(videoTab);
		setWidth(thesisTab);
	}

	/**
	 * 绘制扫描条
	 *
	 * @param canvas
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The indicator moves a tenth of the bar's width per frame, for example 100 px on a 1000
		// px wide bar.
		int moveCount = getWidth() / 10;
		
		// A highlight frame skips the background and indicator update and clears the flag, so the
		// next draw returns to normal.
		if (highlightPending) {
			Paint p = new Paint();
			p.setColor(highlightColor);
			canvas.drawRect(highlightLeft,  highlightTop, highlightRight, highlightBottom, p);
			highlightPending = false;
		} else {
			canvas.drawColor(backgroundColor);

			paint.setColor(indicatorColor);
			paint.setStyle(Paint.Style.FILL);
			//声明Rect
			if (indicatorRect == null) {
				// Both rects are made on the first normal draw from currentTab: 10 px in from each
				// side and 8 px tall at its bottom, so they start equal.
				indicatorRect = new Rect(
						currentTab.getLeft() + 10,
						currentTab.getBottom() - 8,
						currentTab.getRight() - 10,
						currentTab.getBottom());
			}
			if (targetRect == null) {
				targetRect = new Rect(
						currentTab.getLeft() + 10,
						currentTab.getBottom() - 8,
						currentTab.getRight() - 10,
					    currentTab.getBottom());
			}
			
			// Snaps once the gap is under one step and also takes the target's right edge, so the
			// indicator adopts the target tab's width.
			if (Math.abs(indicatorRect.left - targetRect.left) < moveCount) {
				indicatorRect.left = targetRect.left;
				indicatorRect.right = targetRect.right;
			}
			
			// A step happens only when the gap is at least moveCount, so it never overshoots;
			// invalidate schedules the next frame.
			if (indicatorRect.left > targetRect.left) {
				indicatorRect.left = indicatorRect.left - moveCount;
				indicatorRect.right = indicatorRect.right - moveCount;
				invalidate();
			}
			if (indicatorRect.left < targetRect.left) {
				indicatorRect.left = indicatorRect.left + moveCount;
				indicatorRect.right = indicatorRect.right + moveCount;
				invalidate();
			}
			// selectedViewListener must be set whenever animationPending is true.
			if (indicatorRect.left == targetRect.left && animationPending) {
				selectedViewListener.moveAnimationOver();
				animationPending = false;
			}

		}
		canvas.drawRect(indicatorRect, paint);
	}

	/**
	 * Smooth scrolling stays on whatever value is passed.
	 */
	@Override
	public void setSmoothScrollingEnabled(boolean smoothScrollingEnabled) {
		super.setSmoothScrollingEnabled(true);
	}

	/**
	 * Insets the highlight 8 px on each side and lifts it above the touch bounds: top 100, bottom
	 * 200 gives 85 to 190.
	 */
	public final void setHighlightBounds(int left, int right, int top, int bottom) {
		highlightLeft = left + 8;
		highlightRight = right - 8;
		highlightTop = top - 15;
		highlightBottom = bottom - 10;
	}


	//选中某个分类
	public void selectTab(int position) {
		// An out-of-range position leaves the selection unchanged; currentTab only matters when
		// the indicator rects are first created.
		ViewGroup group = (ViewGroup)tabContainer.getChildAt(0);
		if (group == null) {
			return;
		}
		View view = group.getChildAt(position);
		if (view == null) {
			return;
		}
		currentTab = (LinearLayout)view;
	}

	public void setSelectedViewOnClickListener(SelectedViewClickListener l) {
		selectedViewListener = l;
	}
	
	public SelectedViewClickListener getSelectedViewOnClickListener() {
		return selectedViewListener;
	}

	/**
	 * moveAnimationOver is called from onDraw when the indicator reaches targetRect while
	 * animationPending is set.
	 */
	public static interface SelectedViewClickListener {
		void onViewClick(View view);
		void moveAnimationOver();
	}

}
