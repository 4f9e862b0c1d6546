package lib.common.reader.epub;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;

/**
 * Toolbar buttons: back leaves the reader, the right one opens the bookmark menu for the page on
 * screen; the empty cover shows or hides the bars.
 */
public class ClickListenerImpl implements View.OnClickListener {
    final EpubActivity activity;

    public ClickListenerImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_left) {
            activity.onBackPressed();
        } else if (v.getId() == R.id.ib_right) {
            // Updated first, so the menu finds the bookmark of the page actually on screen.
            activity.updateCurrentPage();
            activity.showBookmarkPopupWindow();
        } else {
            // Any view other than the two buttons toggles the bars.
            activity.toolbarController.toggle();
        }
    }
}
