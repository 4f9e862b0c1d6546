package shared.scholar.search.ui;

import android.view.View;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchResourceActivity;
import com.gartetor.scholarship.widget.SelectBar;

/** A channel tab picked in the search box: the search goes to that channel (0 chapter ... 5 thesis). */
public class SelectBarListener implements SelectBar.SelectedViewClickListener {
    /**
     * The index of an id in this array is the search type passed on, so reordering the tabs
     * changes which channel each tab searches.
     */
    static final int[] TABS = {R.id.llChapter, R.id.llBook, R.id.llJournal, R.id.llNewspaper,
            R.id.llVideo, R.id.llThesis};
    public SearchResourceActivity activity;

    public SelectBarListener(SearchResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewClick(View view) {
        for (int i = 0; i < TABS.length; i++) {
            // A view whose id is not in TABS changes nothing, and moveAnimationOver has no work to
            // do.
            if (TABS[i] == view.getId()) {
                SearchResourceActivity.setSearchType(activity, i);
            }
        }
    }

    @Override
    public void moveAnimationOver() {
        // Nothing waits for the underline to arrive.
    }
}
