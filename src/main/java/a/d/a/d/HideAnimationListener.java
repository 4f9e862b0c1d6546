package a.d.a.d;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * A page sliding out: once out it is closed, and the page under the one now shown is shown again.
 */
public class HideAnimationListener implements Animation.AnimationListener {
    public OpdsSiteActivity activity;
    public View view;

    public HideAnimationListener(OpdsSiteActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Set as the slide starts; this listener does not clear it.
        activity.busy = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view is hidden before it is closed.
        view.setVisibility(View.GONE);
        OpdsSiteActivity.closeView(activity, view);
        // getBackView is read after closeView, so it names the page under the new top one.
        if (OpdsSiteActivity.getBackView(activity) != null) {
            OpdsSiteActivity.getBackView(activity).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
