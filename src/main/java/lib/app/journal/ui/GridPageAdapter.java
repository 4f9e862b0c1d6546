/*
 * A BaseAdapter over one page's issue list: items come by position, the position doubles as the
 * item id, and each cell shows the issue's name, reusing a recycled cell when one is given.
 */
package lib.app.journal.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartetor.scholarship.document.JourCatalogInfo;

import java.util.ArrayList;

/** One page of a journal year's issue grid: each issue's name in a cell of the given layout. */
public class GridPageAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<JourCatalogInfo> issues;
    public int layout;

    public GridPageAdapter(Context context, ArrayList<JourCatalogInfo> issues, int layout) {
        this.context = context;
        this.issues = issues;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public Object getItem(int position) {
        return issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        // Only a null cell is inflated; parent supplies layout params but the cell is not
        // attached, and the layout's root must be a TextView because the cell is cast to one
        // below.
        if (cell == null) {
            cell = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) cell).setText(issues.get(position).getName());
        return cell;
    }
}
