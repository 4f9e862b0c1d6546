/*
 * A popup dismiss callback that passes the activity to SearchResultsActivity.showMask with false,
 * so closing the popup in any way reaches the mask's hiding call.
 */
package lib.common.scholar.ui;

import android.widget.PopupWindow;

import com.gartetor.scholarship.ui.SearchResultsActivity;

/** Fades the mask out when the filter popup closes. */
public class FilterDismissListener implements PopupWindow.OnDismissListener {
    public SearchResultsActivity activity;

    public FilterDismissListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        SearchResultsActivity.showMask(activity, false);
    }
}
