/*
 * Draws a row of dot views for a paged list and lets the user drag along it to pick a page. A
 * PageListener supplies the page count and receives the dragged and released pages. Dots are added
 * one at a time through onPageCountChanged or addIndicator, and setSelectedIndicator repaints
 * them. When there are more pages than dots, each dot stands for an equal block of pages, so pages
 * and dot indices are converted both ways through getPagesPerIndicator. Drag state is kept in
 * touching and touchPage across the down, move and up events.
 */
package com.gartetor.widget;

import app.core.util.DensityUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartetor.core.R;

import java.util.Stack;

public class PagerIndicators extends LinearLayout
{
    /**
     * Implemented by the owner of the pages. getPageCount is read again on every page/dot
     * conversion, so it must always report the current count.
     */
    public interface PageListener
    {
        int getPageCount();

        void onPageChanging(int page);

        void onPageConfirmed(int page);
    }

    public Context context;
    public int normalColor;
    public int normalHeightInDp;

    /**
     * Pixel sizes are derived from the dp fields only in initDimensions; the dp setters below
     * change the dp values and do not recompute these.
     */
    public int normalHeightPx;
    public int normalWidthInDp;
    public int normalWidthPx;
    /**
     * Current page number, set through setNowPage, setSelectedIndicator and onPageCountChanged.
     */
    public int nowPage;
    public PageListener pagerIndicatorsListener;
    /**
     * Receives the views detached by recycleChildren. It is created in initDimensions.
     */
    public Stack<View> recycledViews;
    public int selectedColor;
    /**
     * Index of the highlighted dot. setSelectedIndicator clamps it to the last child.
     */
    public int selectedIndex;
    public int selectedHeightInDp;

    public int selectedHeightPx;
    public int selectedWidthInDp;
    public int selectedWidthPx;
    public int spacingInDp;

    public int spacingPx;
    /**
     * Page under the finger during a drag that began on the selected dot. It is sent to
     * onPageConfirmed when the finger lifts.
     */
    public int touchPage;
    /**
     * True from a down event on the selected dot until the next up event.
     */
    public boolean touching;

    /**
     * Limit on how many dots onPageCountChanged adds. After the limit is reached, later page
     * counts only move the highlight.
     */
    public int maxIndicatorNum;

    public PagerIndicators(Context context)
    {
        super(context);
        // The 6 dp defaults must be set before initDimensions converts them to pixels.
        selectedWidthInDp = 6;
        selectedHeightInDp = 6;
        normalWidthInDp = 6;
        normalHeightInDp = 6;
        spacingInDp = 6;
        maxIndicatorNum = 6;
        nowPage = 0;
        selectedIndex = 0;
        touchPage = 0;
        touching = false;
        this.context = context;
        initDimensions();
    }
    
    private Drawable getDrawable()
    {
        // The corner radius is half the selected width, so the rounded rect draws as a circle. The
        // integer division drops the half for odd widths; for example, 7 dp gives a 3 dp radius.
        float outR = DensityUtil.dp2px(context, selectedWidthInDp / 2);
        float[] outerR = new float[] { outR, outR, outR, outR, outR, outR, outR, outR };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setAntiAlias(true);
        drawable.getPaint().setColor(selectedColor);
        drawable.setBounds(10, 10, selectedWidthInDp + 10, selectedWidthInDp + 10);
        return drawable;
    }

    /**
     * Pages per dot is the page count divided by the dot count, but never below 1. For example, 20
     * pages over 6 dots gives 3, and 4 pages over 6 dots gives 0, which is raised to 1. With no
     * dots or no pages it returns 0, which callers treat as nothing to map. The listener must be
     * set before this runs.
     */
    private int getPagesPerIndicator()
    {
        int pageCount = pagerIndicatorsListener.getPageCount();
        if (getChildCount() == 0 || pageCount == 0)
        {
            return 0;
        }
        int result = pageCount / getChildCount();
        if (result == 0)
        {
            result = 1;
        }
        return result;
    }

    /**
     * Pushes every current dot onto recycledViews, then detaches them all, leaving the row empty.
     */
    public void recycleChildren()
    {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = getChildAt(i);
            recycledViews.push(child);
        }
        removeAllViews();
    }

    public final void initDimensions()
    {
        // Converts each dp size to pixels for the display density and loads the two default
        // colors.
        selectedWidthPx = DensityUtil.dp2px(getContext(), selectedWidthInDp);
        selectedHeightPx = DensityUtil.dp2px(getContext(), selectedHeightInDp);
        normalWidthPx = DensityUtil.dp2px(getContext(), normalWidthInDp);
        normalHeightPx = DensityUtil.dp2px(getContext(), normalHeightInDp);
        spacingPx = DensityUtil.dp2px(getContext(), spacingInDp);
        selectedColor = getResources().getColor(R.color.white);
        normalColor = getResources().getColor(R.color.light_gray);
        recycledViews = new Stack<View>();
    }

    /**
     * Converts a page number to a dot index by integer division; with 3 pages per dot, page 7 maps
     * to dot 2. Returns -1 when there are no dots or no pages.
     */
    public final int pageToIndicator(int pageNumber)
    {
        int pageCountPerIndicator = getPagesPerIndicator();
        if (pageCountPerIndicator == 0)
        {
            return -1;
        }
        return pageNumber / pageCountPerIndicator;
    }

    public int getMaxIndicatorNum()
    {
        return maxIndicatorNum;
    }

    
    public int getNormalColor()
    {
        return normalColor;
    }

    public int getNormalIndicatorHeightInDp()
    {
        return normalHeightInDp;
    }

    public int getNormalIndicatorWidthInDp()
    {
        return normalWidthInDp;
    }

    public int getNowPage()
    {
        return nowPage;
    }

    public PageListener getPagerIndicatorsListener()
    {
        return pagerIndicatorsListener;
    }

    public int getSelectedColor()
    {
        return selectedColor;
    }

    public int getSelectedIndicatorHeightInDp()
    {
        return selectedHeightInDp;
    }

    public int getSelectedIndicatorWidthInDp()
    {
        return selectedWidthInDp;
    }

    /**
     * A horizontal row uses the X coordinate, otherwise Y is used. Returning true for every event
     * keeps the move and up events coming to this view.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        float position = 0;
        if (getOrientation() == HORIZONTAL)
        {
            position = event.getX();
        } else
        {
            position = event.getY();
        }
        // touchToIndicator returns a page number, the first page of the dot that was hit, not a
        // dot index.
        int index = touchToIndicator(position);
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // A drag starts only when the finger goes down on the dot that is already highlighted.
            if (selectedIndex == pageToIndicator(index))
            {
                touching = true;
                touchPage = index;
            }
            break;

        case MotionEvent.ACTION_MOVE:
            // A page is reported only when all of these hold: the listener exists, the page is in
            // range, a drag is active, and the page differs from the last one reported. So each
            // dot crossed fires onPageChanging once.
            if (pagerIndicatorsListener != null && index >= 0 && index < pagerIndicatorsListener.getPageCount() && touching && index != touchPage)
            {
                touchPage = index;
                pagerIndicatorsListener.onPageChanging(index);
            }
            break;

        case MotionEvent.ACTION_UP:
            // Confirms the last page reached during the drag, then ends the drag.
            if (touching && pagerIndicatorsListener != null)
            {
                pagerIndicatorsListener.onPageConfirmed(touchPage);
                touching = false;
            }
            break;

        default:
            break;
        }
        return true;
    }

    public void setMaxIndicatorNum(int maxIndicatorNum)
    {
        this.maxIndicatorNum = maxIndicatorNum;
    }

    public void setNormalColor(int color)
    {
        normalColor = color;
    }

    public void setNormalIndicatorHeightInDp(int normalHeight)
    {
        normalHeightInDp = normalHeight;
    }

    public void setNormalIndicatorWidthInDp(int normalWidth)
    {
        normalWidthInDp = normalWidth;
    }

    public void setNowPage(int nowPageIn)
    {
        nowPage = nowPageIn;
    }

    public void setPagerIndicatorsListener(PageListener pagerIndicatorsListener)
    {
        this.pagerIndicatorsListener = pagerIndicatorsListener;
    }

    public void setSelectedColor(int color)
    {
        selectedColor = color;
    }

    /**
     * Converts the page to its dot, stores both, and repaints every dot. A dot past the end is
     * clamped; with 20 pages over 6 dots, page 19 maps to dot 6 and is clamped to dot 5. Does
     * nothing while pageToIndicator returns -1.
     */
    public void setSelectedIndicator(int newPage)
    {
        int index = pageToIndicator(newPage);
        if (index < 0)
        {
            return;
        }
        
        nowPage = newPage;
        selectedIndex = index;
        if (selectedIndex > this.getChildCount() -1)
        {
            selectedIndex = this.getChildCount() -1;
        }
        for (int i = 0; i < getChildCount(); i++)
        {
            if (i == selectedIndex)
            {
                getChildAt(i).setBackgroundResource(R.drawable.page_indicator_selected);
            } else
            {
                getChildAt(i).setBackgroundResource(R.drawable.page_indicator_unselected);
            }
        }
    }

    public void setSelectedIndicatorHeightInDp(int selectedHeight)
    {
        selectedHeightInDp = selectedHeight;
    }

    public void setSelectedIndicatorWidthInDp(int selectedWidth)
    {
        selectedWidthInDp = selectedWidth;
    }

    /**
     * Maps a coordinate along the row to a page. Each normal dot takes a slot of its width plus
     * spacing on both sides. Positions before the highlighted dot are divided by the slot;
     * positions after it first subtract the highlighted dot's width. With a 36 px slot, a 12 px
     * selected width and dot 1 highlighted, position 20 gives dot 0, 60 gives dot 1 and 90 gives
     * dot 2. The dot is then multiplied by the pages per dot.
     */
    public final int touchToIndicator(float position)
    {
        int pageCountPerIndicator = getPagesPerIndicator();
        if (pageCountPerIndicator == 0)
        {
            // Returns 0 here, unlike the -1 from pageToIndicator, so onTouchEvent sees page 0 when
            // there is nothing to map.
            return 0;
        }
        // The shift doubles the spacing, one margin on each side of the dot.
        int singleIndicatorWidth = normalWidthPx + (spacingPx << 1);
        int result = selectedIndex;
        if (position < (float) (selectedIndex * singleIndicatorWidth))
        {
            result = (int) (position / (float) singleIndicatorWidth);
        } else if (position > (float) (selectedIndex * singleIndicatorWidth + selectedWidthPx))
        {
            result += (int) ((position - (float) (selectedIndex * singleIndicatorWidth) - (float) selectedWidthPx) / (float) singleIndicatorWidth);
        }
        return result * pageCountPerIndicator;
    }
    
    /**
     * Appends one dot with 6 dp margins on each side. The dot is highlighted when i equals
     * nowPage, and in that case selectedIndex takes the value of nowPage.
     */
    public final void addIndicator(int i)
    {
        ImageView dot = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(context, 6.0F);
        params.rightMargin = DensityUtil.dp2px(context, 6.0F);
        params.gravity = Gravity.CENTER;
        
        if (i == nowPage)
        {
            dot.setBackgroundResource(R.drawable.page_indicator_selected);
            selectedIndex = nowPage;
        }
        else
        {
            dot.setBackgroundResource(R.drawable.page_indicator_unselected);
        }
        dot.setClickable(false);
        dot.setFocusable(false);
        addView(dot, params);
        // After addView the row holds at least this dot, so the row is made visible.
        if (getChildCount() > 0)
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            setVisibility(View.GONE);
        }
    }

    /**
     * First clamps nowPage to the last page the listener reports; for example, nowPage 5 with 4
     * pages becomes 3, and with no pages it becomes -1. While the new count is below
     * maxIndicatorNum, the count is passed to addIndicator, which appends a dot and highlights it
     * if the count equals nowPage. Otherwise only the highlight is updated.
     */
    public void onPageCountChanged(int newPageCount)
    {
        int pageCount = pagerIndicatorsListener.getPageCount();
        if (nowPage >= pageCount)
        {
            nowPage = pageCount -1;
        }
        if (newPageCount < maxIndicatorNum)
        {
            addIndicator(newPageCount);
        }
        else 
        {
            setSelectedIndicator(nowPage);
        }
    }
    
    /**
     * Used when inflated from XML. It sets the same defaults as the one-argument constructor.
     */
    public PagerIndicators(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        selectedWidthInDp = 6;
        selectedHeightInDp = 6;
        normalWidthInDp = 6;
        normalHeightInDp = 6;
        spacingInDp = 6;
        maxIndicatorNum = 6;
        nowPage = 0;
        selectedIndex = 0;
        touchPage = 0;
        touching = false;
        this.context = context;
        initDimensions();
    }

}
