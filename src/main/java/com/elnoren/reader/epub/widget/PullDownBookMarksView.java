package com.elnoren.reader.epub.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;

/**
 * The page area with the bookmark header behind it: pulling the page down shows the header and,
 * let go far enough, sets or deletes the page's bookmark (through its listener). Every touch is
 * also shown to the reader's tap handler, before the pager takes it.
 */
public class PullDownBookMarksView extends FrameLayout {
    public interface Listener {
        /** Being pulled: far enough to act on letting go, or not yet. */
        void onPull(boolean far);

        /** Let go. */
        void onRelease(boolean far);
    }

    Listener listener;
    public BookMarks mark;
    float downX;
    float downY;
    boolean pulling;

    public PullDownBookMarksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullListener(Listener listener) {
        this.listener = listener;
    }

    /** The bookmark of the page shown (null: none). */
    public void setMark(BookMarks mark) {
        this.mark = mark;
    }

    /** The header's colour for the style (3 is night). */
    public void setStyle(int style) {
        findViewById(R.id.headerContentContainer).setBackgroundResource(style == 3
                ? R.color.lib_reader_page_night : R.color.lib_reader_header_day);
    }

    /** The page goes back up. */
    public void springBack() {
        page().animate().translationY(0).setDuration(150);
        // The listener is not told. Callers decide what the header shows.
        pulling = false;
    }

    /**
     * The page is the last child, drawn over the header, so the header must come first in the
     * layout.
     */
    View page() {
        return getChildAt(getChildCount() - 1);
    }

    int far() {
        return getResources().getDimensionPixelSize(R.dimen.lib_reader_pull_distance);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        ((EpubActivity) getContext()).touchListener.onTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            // Only a downward move past touch slop, and more down than across, starts a pull.
            // Sideways page swipes therefore reach the pager.
            pulling = dy > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && dy > Math.abs(event.getX() - downX);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The page moves half the finger's travel, capped at 1.5 × far(). With far() 100 px, a 60
        // px drag moves it 30 px and a 200 px drag moves it 75 px. Reaching 50 px needs a 100 px
        // drag.
        float dy = Math.max(0, Math.min(event.getY() - downY, far() * 1.5f)) / 2;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            page().setTranslationY(dy);
            listener.onPull(dy >= far() / 2f);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // CANCEL never acts. Only lifting the finger past the distance does.
            listener.onRelease(event.getAction() == MotionEvent.ACTION_UP && dy >= far() / 2f);
        }
        return true;
    }
}
