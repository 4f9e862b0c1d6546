/*
 * Inherits SlideInListener's empty start and repeat handlers and overrides only the end of the
 * animation, acting on the panel given at construction.
 */
package lib.app.scholarship.ui;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.scholarship.ui.NPCalendarActivity;

/** Hides the year/month panel once it has slid out. */
public class SlideOutListener extends SlideInListener {
    public View panel;

    public SlideOutListener(NPCalendarActivity activity, View panel) {
        super(activity);
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE, unlike INVISIBLE, also frees the panel's space in the layout.
        panel.setVisibility(View.GONE);
    }
}
