package lib.common.reader.epub;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elnoren.reader.epub.EpubActivity;

/**
 * Taps on the page: the left fifth turns back a page, the right fifth forward, the middle shows
 * or hides the bars. It only watches the touches (drags go on to the pager).
 */
public class TouchListenerImpl implements View.OnTouchListener {
    final EpubActivity activity;
    float x;
    float y;

    public TouchListenerImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && activity.viewModel.getState().getSettings() != null) {
            int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            // A tap only when it moved less than the touch slop on both axes; a drag turns no
            // page.
            if (Math.abs(event.getX() - x) < slop && Math.abs(event.getY() - y) < slop) {
                // Zones are judged by where the touch went down, not where it went up.
                if (activity.computeLeftRect().contains((int) x, (int) y)) {
                    activity.scrollToPrevPage(false);
                } else if (activity.computeRightRect().contains((int) x, (int) y)) {
                    activity.scrollToNextPage(false);
                } else {
                    activity.toolbarController.toggle();
                }
            }
        }
        // Always false: the pager gets every event too.
        return false;
    }
}
