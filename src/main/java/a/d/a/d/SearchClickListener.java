package a.d.a.d;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * The search button of a pushed page: searches the site.
 */
public class SearchClickListener implements View.OnClickListener {
    public OpdsSiteActivity activity;

    public SearchClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Searches the whole site, whichever page is showing.
        activity.openSearch();
    }
}
