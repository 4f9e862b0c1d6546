/*
 * Shows province names as expandable rows and each province's libraries as plain rows beneath it.
 * Rows are read straight from the lists it was given, so changes to those lists appear once
 * notifyDataSetChanged is called. Both kinds of row come from stock one-line Android layouts
 * through a single shared row builder.
 */
package common.app.scholarship.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The holdings list: a row per province, opening onto the libraries there that hold the book.
 * Groups and children are the screen's parallel lists.
 */
public class CollectionAdapter extends BaseExpandableListAdapter {
    public Context context;
    public ArrayList<String> groups;
    public ArrayList<List<String>> children;

    public CollectionAdapter(Context context, ArrayList<String> groups, ArrayList<List<String>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The children list must have an entry at every group index; a groups list longer than
        // children throws here.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions only, so a child id repeats across groups; that is why hasStableIds
        // answers false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, groups.get(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        return row(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
    }

    /**
     * Reuses convertView when the list offers one and inflates the layout otherwise.
     * String.valueOf turns a null name into the text "null" instead of failing.
     */
    View row(int layout, Object text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(text));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Library rows take no taps, so only the province rows react when touched.
        return false;
    }
}
