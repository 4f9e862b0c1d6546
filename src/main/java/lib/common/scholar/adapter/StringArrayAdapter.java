/*
 * Feeds a fixed string array to a list or spinner: each position is both the item and its id, and
 * each row is a spinner_item TextView showing that position's string.
 */
package lib.common.scholar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.R;

/** The choices of a filter spinner; an item is its text, which the spinner shows when picked. */
public class StringArrayAdapter extends BaseAdapter {
    public Context context;
    public String[] items;

    public StringArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view passed back for reuse is kept and only given new text; spinner_item's root must
        // be a TextView for the cast below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
        }
        ((TextView) view).setText(items[position]);
        return view;
    }
}
