package app.core.scholarship.widget;

import android.graphics.Rect;
import android.view.View;

import com.gartetor.scholarship.widget.SelectBar;

/**
 * A click on a SelectBar tab moves the underline's target under that tab (with the same 10 px
 * insets the bar draws) and tells the bar's listener, which later hears when the slide ends.
 */
public class TabClickListener implements View.OnClickListener {
    public SelectBar bar;

    public TabClickListener(SelectBar bar) {
        this.bar = bar;
    }

    @Override
    public void onClick(View v) {
        SelectBar.SelectedViewClickListener listener = SelectBar.selectedViewListenerOf(bar);
        Rect target = SelectBar.targetRectOf(bar);
        // The rect may still be null; the bar redraws either way.
        if (target != null) {
            // Example: a tab spanning 100 to 200 px gives an underline target from 110 to 190.
            target.left = v.getLeft() + 10;
            target.right = v.getRight() - 10;
        }
        bar.invalidate();
        // onDraw reports the slide's end to the listener, so the slide waits on one being set.
        if (listener != null) {
            SelectBar.setAnimationPending(bar, true);
            listener.onViewClick(v);
        }
    }
}
