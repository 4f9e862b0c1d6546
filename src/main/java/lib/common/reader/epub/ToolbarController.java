/*
 * Keeps the toolbar and bottom bar visible or gone as a pair; the toolbar's visibility is the
 * record of which, and every change is reported to the listener if one is set.
 */
package lib.common.reader.epub;

import android.app.Activity;
import android.view.View;

import com.elnoren.reader.epub.BottomBar;

/** Shows and hides the reader's toolbar and bottom bar together, and tells its listener. */
public class ToolbarController {
    public interface Listener {
        void onShownChanged(boolean shown);
    }

    final View toolbar;
    final BottomBar bottomBar;
    Listener listener;

    public ToolbarController(Activity activity, View toolbar, BottomBar bottomBar) {
        this.toolbar = toolbar;
        this.bottomBar = bottomBar;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShown() {
        return toolbar.getVisibility() == View.VISIBLE;
    }

    /**
     * Gone rather than invisible, so the bars free their space; the listener hears even a call
     * that changes nothing.
     */
    public void setShown(boolean shown) {
        toolbar.setVisibility(shown ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onShownChanged(shown);
        }
    }

    public void toggle() {
        setShown(!isShown());
    }
}
