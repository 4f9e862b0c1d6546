package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The pager's layout: one page after another, across in portrait and down in landscape (the
 * reader's rule on turning the screen, taken here at the start as well).
 */
public class PagerLayoutManager extends LinearLayoutManager {
    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // In landscape the layout is always VERTICAL, whatever orientation is passed. The screen
        // orientation is read only here, once.
        super(context, context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? VERTICAL : orientation, reverseLayout);
    }
}
