package a.d.a.d;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * The home button of a pushed page: goes back, closing on the way every page showing one.
 */
public class HomeClickListener implements View.OnClickListener {
    public OpdsSiteActivity activity;

    public HomeClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before switching, so the switch sees it and closes every page on the way back.
        activity.pendingClear = true;
        OpdsSiteActivity.switchPage(activity, false);
    }
}
