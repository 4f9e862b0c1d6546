package shared.scholar.search.ui;

import com.gartetor.scholarship.ui.SearchResourceActivity;
import com.gartetor.scholarship.widget.SelectBar;

/** Once the search box is laid out, marks the tab of its current channel. */
public class SelectBarInitTask implements Runnable {
    public SearchResourceActivity activity;

    public SelectBarInitTask(SearchResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SelectBar bar = SearchResourceActivity.getSelectBar(activity);
        // The activity's searchType serves as the tab index.
        bar.selectTab(activity.searchType);
        // Redraws the bar with the tab just marked.
        bar.invalidate();
    }
}
