package app.core.scholarship.widget;

import android.view.MotionEvent;
import android.view.View;

import com.gartetor.scholarship.widget.SelectBar;

/**
 * A finger down on a SelectBar tab draws the touch highlight over that tab for the next frame.
 * The touch goes on to the tab, so its click still fires.
 */
public class TabTouchListener implements View.OnTouchListener {
    public SelectBar bar;

    public TabTouchListener(SelectBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN moves the highlight and sets it pending; every event, moves and ups
        // included, redraws the bar.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            SelectBar.updateHighlightBounds(bar, v.getLeft(), v.getRight(), v.getTop(), v.getBottom());
            SelectBar.setHighlightPending(bar, true);
        }
        bar.invalidate();
        return false;
    }
}
