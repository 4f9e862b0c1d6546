/*
 * Holds its marks in a list that backs the two-line adapter directly, so changing marks and
 * calling notifyDataSetChanged redraws the rows. setMarks copies the given marks in and asks the
 * callback to find each mark's page. Answers come back through onPageFound and onPageNotFound, as
 * this view is its own BookmarkChangeListener. Taps and long presses hand that row's mark to the
 * callback, which must be set before setMarks or any touch. The bookmark setter and the note
 * setter share the same field.
 */
package com.elnoren.reader.epub.widget;

import lib.common.reader.epub.BookmarkChangeListener;
import lib.common.reader.epub.BookmarkViewCallback;
import lib.common.reader.epub.DashViewCallback;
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

import com.elnoren.reader.R;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of marks in the drawer (the bookmarks, or the notes): each with its page's first line
 * and its page in this layout, which it asks for. A tap goes there, a long press deletes it.
 */
public class MarkListView extends ListView implements SettingsListener, BookmarkChangeListener {
    BookmarkViewCallback.Listener callback;
    ReaderSettings settings;
    /**
     * Backing list of the adapter; getMarkList returns this same list, so outside changes show
     * after the next notifyDataSetChanged.
     */
    final List<BookMarks> marks = new ArrayList<>();
    final ArrayAdapter<BookMarks> adapter;

    public MarkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing marks makes the adapter read this list; text1 is the field the base class fills,
        // which getView then overwrites.
        adapter = new ArrayAdapter<BookMarks>(context, android.R.layout.simple_list_item_2, android.R.id.text1, marks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                BookMarks mark = getItem(position);
                TextView text = view.findViewById(android.R.id.text1);
                TextView page = view.findViewById(android.R.id.text2);
                text.setText(mark.text);
                // A page number of 0 or less means the page is not found yet, and the page line
                // stays empty; a page of 12 shows through the lib_reader_mark_page string with 12.
                page.setText(mark.position.pageNumber > 0
                        ? getContext().getString(R.string.lib_reader_mark_page, mark.position.pageNumber) : "");
                if (settings != null) {
                    text.setTextColor(settings.textColor);
                    page.setTextColor(settings.textColor);
                }
                return view;
            }
        };
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onMarkChosen(marks.get(position));
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onMarkDeleted(marks.get(position));
                // Returning true consumes the long press so it does not also count as a tap.
                return true;
            }
        });
    }

    public List<BookMarks> getMarkList() {
        return marks;
    }

    /** Lists these marks and asks for their pages. */
    public void setMarks(List<BookMarks> list) {
        marks.clear();
        marks.addAll(list);
        adapter.notifyDataSetChanged();
        // Pages are asked for after the rows are shown, so rows first appear with empty page lines
        // and fill in as answers arrive.
        for (BookMarks mark : list) {
            callback.findPage(mark.position);
        }
    }

    public SettingsListener getOnSettingsChangedListener() {
        return this;
    }

    @Override
    public void onSettingsChanged(ReaderSettings settings) {
        this.settings = settings;
        adapter.notifyDataSetChanged();
    }

    public void setBookmarkViewCallback(BookmarkViewCallback.Listener callback) {
        this.callback = callback;
    }

    public void setOnDashViewCallBack(DashViewCallback.Listener callback) {
        this.callback = callback;
    }

    public BookmarkChangeListener getCalcPageNumberCallback() {
        return this;
    }

    /** A page was found: marks at that place show it. */
    @Override
    public void onPageFound(Bookmark bookmark) {
        for (BookMarks mark : marks) {
            // Every mark whose position matches the found place takes its page number, so two
            // marks at one place both update.
            if (mark.position.location(bookmark)) {
                mark.position.pageNumber = bookmark.pageNumber;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPageNotFound(Bookmark bookmark) {
        // No page number is set; the rows are just redrawn.
        adapter.notifyDataSetChanged();
    }
}
