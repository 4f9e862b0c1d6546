/*
 * Keeps a single-choice list of Catalog entries fed from the hosting EpubActivity. showEntries
 * refills the adapter from the view model's table of contents, and markChapter checks and scrolls
 * to the entry for the view model's current chapter. A tap passes the entry to the callback set by
 * setCatalogViewCallback. Settings changes store the settings and redraw rows in their text
 * colour. Both showEntries and markChapter cast the context to EpubActivity.
 */
package com.elnoren.reader.epub.widget;

import lib.common.reader.epub.CatalogViewCallback;
import lib.common.reader.epub.ReaderSettings;
import lib.common.reader.epub.SettingsListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Catalog;

/** The table of contents in the drawer: entries indented by level, the chapter read marked. */
public class CatalogView extends ListView implements SettingsListener {
    CatalogViewCallback.Listener callback;
    ReaderSettings settings;
    final ArrayAdapter<Catalog> adapter;

    public CatalogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<Catalog>(context, android.R.layout.simple_list_item_activated_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Catalog entry = getItem(position);
                view.setText(entry.title);
                // Left padding grows with depth, using the right padding as one step: with a right
                // padding of 16 px, a level-0 entry gets 16 px on the left and a level-2 entry
                // gets 48 px.
                view.setPadding((entry.level + 1) * view.getPaddingRight(), 0, view.getPaddingRight(), 0);
                // Until onSettingsChanged runs, rows keep the layout's own text colour.
                if (settings != null) {
                    view.setTextColor(settings.textColor);
                }
                return view;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onEntryChosen(adapter.getItem(position));
            }
        });
    }

    public SettingsListener getOnSettingsChangedListener() {
        return this;
    }

    @Override
    public void onSettingsChanged(ReaderSettings settings) {
        this.settings = settings;
        // Redraws the visible rows so getView applies the new text colour.
        adapter.notifyDataSetChanged();
    }

    public void setCatalogViewCallback(CatalogViewCallback.Listener callback) {
        this.callback = callback;
    }

    /** Lists the loaded table of contents. */
    public void showEntries() {
        adapter.clear();
        adapter.addAll(((EpubActivity) getContext()).viewModel.getState().getCatalog().getToc());
    }

    /** Marks the last entry that starts in or before the chapter being read, and shows it. */
    public void markChapter() {
        int chapter = ((EpubActivity) getContext()).viewModel.chapter;
        // Walking backwards finds the last entry whose file id is at most the chapter: with
        // entries at files 0, 2 and 5 and chapter 4, index 1 is checked. If every entry starts
        // after the chapter, nothing changes.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            if (adapter.getItem(i).bookmark.fileId <= chapter) {
                setItemChecked(i, true);
                setSelection(i);
                return;
            }
        }
    }
}
