package com.gartetor.scholarship.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The channel bar: the underline starts under the chosen tab, a touch highlights a tab for one
 * frame, and a click slides the underline under the clicked tab, telling the listener of the
 * click and, once, of the slide's end.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBarTest {
    private final List<View> clicked = new ArrayList<View>();
    private int slidesOver;

    @Test
    public void clickSlidesTheUnderlineUnderTheTab() {
        SelectBar bar = new SelectBar(RuntimeEnvironment.getApplication());
        bar.setSelectedViewOnClickListener(new SelectBar.SelectedViewClickListener() {
            public void onViewClick(View view) {
                clicked.add(view);
            }

            public void moveAnimationOver() {
                slidesOver++;
            }
        });
        // The tab is chosen before any size is known. The underline is placed on the later layout
        // and draw.
        bar.selectTab(0);
        bar.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(48, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 320, 48);
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 48, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        // Five tabs per screen width, the underline inset 10 px.
        assertEquals(64, bar.bookTab.getLeft());
        assertEquals(10, bar.indicatorRect.left);

        // A press inside the journal tab marks a highlight, 8 px in from the tab's left. The next
        // draw clears it.
        bar.journalTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(bar.highlightPending);
        assertEquals(bar.journalTab.getLeft() + 8, (int) bar.highlightLeft);
        bar.draw(canvas);
        assertFalse(bar.highlightPending);

        bar.journalTab.performClick();
        assertEquals(bar.journalTab, clicked.get(0));
        // Each draw moves the slide one frame. The cap of 10 makes a slide that never ends fail
        // the checks below instead of looping.
        for (int frame = 0; frame < 10 && bar.animationPending; frame++) {
            bar.draw(canvas);
        }
        assertEquals(bar.journalTab.getLeft() + 10, bar.indicatorRect.left);
        assertEquals(bar.journalTab.getRight() - 10, bar.indicatorRect.right);
        // One click gives exactly one end of slide.
        assertEquals(1, slidesOver);
    }
}
