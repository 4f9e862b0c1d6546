/*
 * Holds a centered horizontal row of image dots inside a RelativeLayout and highlights one of
 * them. Dots are inserted into the inner container by addIndicator. updateIndicators, called
 * directly or through highlightIndicator, gives the matching dot the selected image and every
 * other image dot the unselected one.
 */
package com.gartetor.widget;

import app.core.util.DensityUtil;
import app.core.widget.SelectIndicatorTask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gartetor.core.R;

public class PagerOnMainIndicator extends RelativeLayout
{
    public Context context;
    public LinearLayout container;

    public PagerOnMainIndicator(Context context)
    {
        // Delegates with null attributes, so the container is built by the two-argument
        // constructor.
        this(context, null);
        this.context = context;
    }
    
    public static void highlightIndicator(PagerOnMainIndicator pagerIndicator, View v)
    {
        pagerIndicator.updateIndicators(v);
    }
    
    /**
     * Matches children with equals, so passing a view that is not in the row leaves every image
     * dot unselected. Children that are not ImageViews are left untouched.
     */
    public final void updateIndicators(View indicator)
    {
        for(int i=0; i < container.getChildCount(); i++)
        {
            final View v = container.getChildAt(i);
            if(v.equals(indicator))
            {
                if (v instanceof ImageView)
                {
                    ImageView iv = (ImageView)v;
                    iv.setImageResource(R.drawable.page_indicator_selected);
                }
            }
            else
            {
                if (v instanceof ImageView)
                {
                    ImageView iv = (ImageView)v;
                    iv.setImageResource(R.drawable.page_indicator_unselected);
                }
            }
        }
    }

    public PagerOnMainIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
       
        // Clears the will-not-draw flag so this layout's own onDraw is called.
        this.setWillNotDraw(false);
        this.setGravity(Gravity.CENTER_VERTICAL);
        initAttributes(context);
        
        // The container is this layout's only child, and all dots are added to it.
        container = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setLayoutParams(params);
        addView(container);
    }
    
    /**
     * Hands the indicator to a SelectIndicatorTask and queues it with post, so it runs later on
     * the view's thread rather than during this call.
     */
    public void postSelect(View indicator)
    {
        SelectIndicatorTask selectTask = new SelectIndicatorTask(this, indicator);
        post(selectTask);
    }
    
    public final void initAttributes(Context context)
    {
    }

    public LinearLayout getContainer()
    {
        return container;
    }

    /**
     * Inserts a dot with the given image and 6 dp side margins. The index must lie between -1 and
     * the current dot count, where -1 appends; other values make addView throw.
     */
    public void addIndicator(int index, int resid)
    {
        ImageView dot = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(context, 6.0F);
        params.rightMargin = DensityUtil.dp2px(context, 6.0F);
        dot.setImageResource(resid);
        params.gravity = Gravity.CENTER;
        container.addView(dot, index, params);
    }

}
