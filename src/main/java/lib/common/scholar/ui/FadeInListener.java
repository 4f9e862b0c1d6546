/*
 * An animation callback that makes the activity's transBlackView visible as soon as the animation
 * starts, so the mask is on screen while it fades in; the end and repeat callbacks do nothing.
 */
package lib.common.scholar.ui;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.scholarship.ui.SearchResultsActivity;

/** Shows the dark mask under the filter popup as it starts fading in. */
public class FadeInListener implements Animation.AnimationListener {
    public SearchResultsActivity activity;

    public FadeInListener(SearchResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.transBlackView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
