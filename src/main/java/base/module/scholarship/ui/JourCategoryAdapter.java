/*
 * Turns the caller's list of maps into two-line rows of the platform layout, keeping the list by
 * reference so edits show after notifyDataSetChanged. getView takes the JourCategoryInfo from the
 * row's map and puts its title on the first line, with ISSN and publishing cycle on the second.
 */
package base.module.scholarship.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.document.JourCategoryInfo;

import java.util.List;
import java.util.Map;

/**
 * The rows of a journal category's journal list (maps holding a JourCategoryInfo under
 * "categoryInfo"): the title, then the ISSN and publishing cycle.
 */
public class JourCategoryAdapter extends BaseAdapter {
    public Context context;
    public List<Map<String, Object>> items;

    public JourCategoryAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A recycled row is reused. A new one comes from simple_list_item_2, whose text1 and text2
        // hold the two lines.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Each map needs a JourCategoryInfo under "categoryInfo". A missing entry gives null, and
        // the next line then throws.
        JourCategoryInfo info = (JourCategoryInfo) items.get(position).get("categoryInfo");
        ((TextView) row.findViewById(android.R.id.text1)).setText(info.getTitle());
        ((TextView) row.findViewById(android.R.id.text2)).setText("ISSN：" + info.getIssn() + "  " + info.getPublishCycle());
        return row;
    }
}
