package app.common.scholarship.ui;

import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchResultsActivity;
import com.gartetor.scholarship.widget.MySpinner;

/**
 * The book search's filter: the field spinner sets the field searched (sortType), the order
 * spinner the order (filterType), the language spinner the language, whose own field list the
 * field spinner then offers from its first entry. Each choice searches again from page 1 with
 * the original keyword.
 */
public class SpinnerSelectListener implements MySpinner.ItemSelectedListener {
    public SearchResultsActivity activity;
    public int chineseFields = R.array.all_field_bookch;
    public int foreignFields = R.array.all_field_booken;

    public SpinnerSelectListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(View v, int position) {
        SearchResultsActivity a = activity;
        if (v == a.allFieldSpinner) {
            a.sortType = position;
        } else if (v == a.sortSpinner) {
            a.filterType = position;
        } else {
            a.language = position;
            // The field list changes with the language, so the field resets to its first entry.
            a.sortType = 0;
            // Language 0 gives the Chinese field list, any other the foreign one.
            a.setSpinnerData(a.allFieldSpinner, position == 0 ? chineseFields : foreignFields);
        }
        // Every choice returns to a normal search before searching again.
        a.searchMode = a.SEARCH_NORMAL;
        a.resetSearch();
    }
}
