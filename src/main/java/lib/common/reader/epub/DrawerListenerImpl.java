package lib.common.reader.epub;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.elnoren.reader.epub.EpubActivity;

/** The contents drawer: opened, it shows the chapter read; closed, it is locked shut again. */
public class DrawerListenerImpl extends DrawerLayout.SimpleDrawerListener {
    final EpubActivity activity;

    public DrawerListenerImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Marked on each opening, since the chapter being read may have changed.
        activity.naviView.getCatalogView().markChapter();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Any close, swipe included, ends with the drawer locked.
        activity.closeDrawerAndLock();
    }
}
