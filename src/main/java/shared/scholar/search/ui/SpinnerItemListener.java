package shared.scholar.search.ui;

import android.view.View;

import com.gartetor.scholarship.ui.SearchNewspaperActivity;
import com.gartetor.scholarship.widget.MySpinner;

/**
 * The newspaper search's filter: the field spinner picks the field code (typeIds), the order
 * spinner the sort code (filterIds); each choice searches again from page 1.
 */
public class SpinnerItemListener implements MySpinner.ItemSelectedListener {
    public SearchNewspaperActivity activity;

    public SpinnerItemListener(SearchNewspaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View v, int position) {
        if (v == activity.allFieldSpinner) {
            // position indexes straight into typeIds, so the field spinner's items must keep the
            // same order and count, or a longer list throws out of bounds.
            SearchNewspaperActivity.setFieldCode(activity, SearchNewspaperActivity.getTypeIds(activity)[position]);
        } else if (v == activity.sortSpinner) {
            SearchNewspaperActivity.setSortCode(activity, SearchNewspaperActivity.getFilterIds(activity)[position]);
        }
        // This runs for any view, matched or not: the mode goes back to SEARCH_NORMAL before the
        // search starts again.
        activity.searchMode = activity.SEARCH_NORMAL;
        activity.resetSearch();
    }
}
