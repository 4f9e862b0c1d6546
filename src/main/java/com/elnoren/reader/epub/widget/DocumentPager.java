/*
 * Reports the view's size to one listener: at once on registration if the view is already laid
 * out, and again on each later size change.
 */
package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The reader's pager (a RecyclerView of pages) that tells its listener its size, and each new one. */
public class DocumentPager extends RecyclerView {
    public interface Listener {
        void onSizeChanged(int width, int height);
    }

    Listener listener;

    public DocumentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(Listener listener) {
        this.listener = listener;
        // A width of 0 means no layout yet; the listener then hears from onSizeChanged instead.
        if (getWidth() > 0) {
            listener.onSizeChanged(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h);
        }
    }
}
