package lib.app.journal.ui;

import android.view.View;

import com.gartetor.scholarship.ui.JourYearActivity;

/** A tapped page dot turns the issue grid to its page. */
public class CoverDotClickListener implements View.OnClickListener {
    public JourYearActivity activity;
    public int page;

    public CoverDotClickListener(JourYearActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // page is the dot's position and must equal its pager page index.
        activity.catalogPager.setCurrentItem(page);
    }
}
