/*
 * On each page selection, walks every dot of the activity, setting the selected page's dot white
 * and all others black.
 */
package lib.app.journal.ui;

import android.support.v4.view.ViewPager;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.JourYearActivity;

/** Lights the dot of the issue page turned to. */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public JourYearActivity activity;

    public PageChangeListener(JourYearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Dots are matched to pages by index, so dot i stands for page i.
        for (int i = 0; i < activity.dotViews.size(); i++) {
            activity.dotViews.get(i).setImageResource(i == position ? R.drawable.guide_dot_white : R.drawable.guide_dot_black);
        }
    }
}
