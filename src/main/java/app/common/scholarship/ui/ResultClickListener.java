package app.common.scholarship.ui;

import android.view.View;

import com.gartetor.scholarship.ui.SearchResultsActivity;

/**
 * A tap on a result row's title (tagged by ResultAdapter with the row's index) opens that result
 * as a tap on the row does, so the screen also knows which row was picked.
 */
public class ResultClickListener implements View.OnClickListener {
    public SearchResultsActivity activity;

    public ResultClickListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // List positions count headers: tag 3 with one header becomes position 4. The id passed is
        // always 0.
        activity.onItemClick(activity.listView, v,
                (Integer) v.getTag() + activity.listView.getHeaderViewsCount(), 0);
    }
}
