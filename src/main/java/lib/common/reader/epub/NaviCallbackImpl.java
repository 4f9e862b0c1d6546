/*
 * Routes the drawer's close button to the activity, which closes and locks the drawer, as the
 * drawer listener also does on close.
 */
package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.NaviView;

/** The drawer's close button. */
public class NaviCallbackImpl implements NaviView.Listener {
    final EpubActivity activity;

    public NaviCallbackImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void closeDrawer() {
        activity.closeDrawerAndLock();
    }
}
