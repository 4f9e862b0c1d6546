package lib.app.scholarship.ui;

import android.view.animation.Animation;

import com.gartetor.scholarship.ui.NPCalendarActivity;

/**
 * The year/month panel sliding in: it is visible from the start, so nothing is left to do.
 * SlideOutListener hides it when it has slid out.
 */
public class SlideInListener implements Animation.AnimationListener {
    /**
     * The activity is taken only so SlideOutListener can pass it through; nothing here keeps it.
     */
    public SlideInListener(NPCalendarActivity activity) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
