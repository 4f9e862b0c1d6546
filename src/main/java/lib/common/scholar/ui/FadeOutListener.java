package lib.common.scholar.ui;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.scholarship.ui.SearchResultsActivity;

/** Takes the dark mask away once it has faded out, with the filter popup closed. */
public class FadeOutListener implements Animation.AnimationListener {
    public SearchResultsActivity activity;

    public FadeOutListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The mask is hidden only at the end, so the fade-out stays visible. Setting it to GONE
        // also stops it taking touches and layout space.
        activity.transBlackView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
