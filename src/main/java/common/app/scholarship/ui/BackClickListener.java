package common.app.scholarship.ui;

import android.view.View;

import com.gartetor.scholarship.ui.BookNationwideCollected;

/** The holdings screen's back button: leaves the screen as the back key does. */
public class BackClickListener implements View.OnClickListener {
    public BookNationwideCollected activity;

    public BackClickListener(BookNationwideCollected activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same path as the back key, so any back handling of the screen runs.
        activity.onBackPressed();
    }
}
