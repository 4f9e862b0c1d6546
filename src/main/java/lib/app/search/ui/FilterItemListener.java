package lib.app.search.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.gartetor.scholarship.ui.SearchFilterActivity;

/** Hands the choice made in one of the filter panel's spinners to the panel. */
public class FilterItemListener implements AdapterView.OnItemSelectedListener {
    public SearchFilterActivity activity;

    public FilterItemListener(SearchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // parent is cast to Spinner, so this listener only fits spinners. The static dispatcher
        // gets the activity passed in explicitly.
        SearchFilterActivity.dispatchSpinnerSelected(activity, (Spinner) parent, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // A spinner always holds a choice here; nothing to hand on.
    }
}
