package a.d.a.d;

import android.view.animation.Animation;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * A page sliding in: the site screen is busy meanwhile, and the page's feed loads once it is in.
 */
public class ShowAnimationListener implements Animation.AnimationListener {
    /**
     * Set by the constructor; the listener sets and clears busy on this activity.
     */
    public OpdsSiteActivity activity;

    public ShowAnimationListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.busy = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // busy is cleared first, and the page's load starts only once the page is fully in.
        activity.busy = false;
        OpdsSiteActivity.getCurrentLoader(activity).start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
