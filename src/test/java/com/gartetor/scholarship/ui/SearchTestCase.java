package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Starts a search screen with its extras and reads the rows it lists. */
public abstract class SearchTestCase extends ScholarshipTestCase {

    /** The screen once its first page is in (the hit count shows). */
    protected <T extends SearchResultsActivity> T search(Class<T> screen, Intent intent) throws Exception {
        // setup() returns before the first page arrives.
        final T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waiting for the hit count keeps the checks from running ahead of the load.
        waitFor(() -> activity.countLayout.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The titles of the rows a list shows under its headers. */
    protected static List<String> titles(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<String>();
        // The adapter counts header and footer views as items. With one header, ten rows and one
        // footer, getCount() is 12, and i runs from 1 to 10.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView means each row is inflated fresh for reading.
            View row = adapter.getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    protected static Intent keyword(String keyword) {
        return new Intent().putExtra("searchKeyWord", keyword);
    }
}
