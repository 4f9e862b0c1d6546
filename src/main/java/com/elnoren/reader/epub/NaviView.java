/*
 * Inflates the drawer layout into this vertical LinearLayout, finds the three list views by id,
 * and sends the close button and every tab to one click handler. A tab click shows the list at the
 * tab's index and hides the other two. Close goes to the Listener given to
 * setNavigationViewCallback, which must be set before a close tap. Settings changes only recolour
 * the background.
 */
package com.elnoren.reader.epub;

import lib.common.reader.epub.ReaderSettings;
import lib.common.reader.epub.SettingsListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.widget.CatalogView;
import com.elnoren.reader.epub.widget.MarkListView;

/** The reader's drawer: a close button and three tabs, the contents, the bookmarks and the notes. */
public class NaviView extends LinearLayout implements SettingsListener, View.OnClickListener {
    public interface Listener {
        /** Close the drawer. */
        void closeDrawer();
    }

    /**
     * Tab ids, index for index with lists; onClick relies on this order.
     */
    static final int[] TABS = {R.id.lib_reader_tab_catalog, R.id.lib_reader_tab_bookmarks, R.id.lib_reader_tab_notes};
    Listener listener;
    final View[] lists;

    public NaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lib_reader_epub_navi, this);
        // Built after inflation, since the getters look children up by id; the order matches TABS.
        lists = new View[]{getCatalogView(), getBookmarkView(), getDashView()};
        findViewById(R.id.lib_reader_navi_close).setOnClickListener(this);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lib_reader_navi_close) {
            listener.closeDrawer();
            return;
        }
        // Example: tapping the bookmarks tab (index 1) leaves lists[1] VISIBLE and lists[0] and
        // lists[2] GONE.
        for (int i = 0; i < TABS.length; i++) {
            lists[i].setVisibility(TABS[i] == v.getId() ? VISIBLE : GONE);
        }
    }

    public void setNavigationViewCallback(Listener listener) {
        this.listener = listener;
    }

    public SettingsListener getOnSettingsChangedListener() {
        return this;
    }

    @Override
    public void onSettingsChanged(ReaderSettings settings) {
        setBackgroundColor(settings.background);
    }

    public CatalogView getCatalogView() {
        return findViewById(R.id.lib_reader_catalog);
    }

    public MarkListView getBookmarkView() {
        return findViewById(R.id.lib_reader_bookmarks);
    }

    public MarkListView getDashView() {
        return findViewById(R.id.lib_reader_notes);
    }
}
