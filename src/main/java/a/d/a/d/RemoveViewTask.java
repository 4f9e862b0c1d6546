package a.d.a.d;

import android.view.View;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * Takes a closed page out of the site screen's layout (posted, so not during a layout pass).
 */
public class RemoveViewTask implements Runnable {
    public OpdsSiteActivity activity;
    public View view;

    public RemoveViewTask(OpdsSiteActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        // Runs later on the UI thread, because it is posted instead of called.
        OpdsSiteActivity.getContentLayout(activity).removeView(view);
    }
}
