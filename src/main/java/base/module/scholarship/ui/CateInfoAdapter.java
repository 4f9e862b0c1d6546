/*
 * Feeds a list view from the caller's CateInfo list, which is kept by reference and not copied, so
 * the caller changes it and then calls notifyDataSetChanged. Each row is the platform's one-line
 * item layout showing one name.
 */
package base.module.scholarship.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.document.CateInfo;

import java.util.List;

/** The rows of a channel's category list: each category's name. */
public class CateInfoAdapter extends BaseAdapter {
    public Context context;
    public List<CateInfo> items;

    public CateInfoAdapter(Context context, List<CateInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must not be null, or getCount throws.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A row the list view hands back is reused; only a missing one is inflated.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) row).setText(items.get(position).getName());
        return row;
    }
}
