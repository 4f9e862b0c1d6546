package base.ui.widget.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The calendar's month slides, a new instance each call: for the next month the shown grid comes
 * in from the right while the other grid (the month left) goes out to the left; the previous
 * month mirrors this.
 */
public class CalendarAnimations {

    public static Animation calendarNextAnimation() {
        return slide(1, 0);
    }

    public static Animation otherGridNextAnimation() {
        return slide(0, -1);
    }

    public static Animation calendarPreviousAnimation() {
        return slide(-1, 0);
    }

    public static Animation otherGridPreviousAnimation() {
        return slide(0, 1);
    }

    /** From and to are in widths of the view itself. */
    public static Animation slide(float fromX, float toX) {
        // Values are fractions of the view's own width: 1 starts one full width to the right, -1
        // one width to the left. There is no vertical movement.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // Every slide lasts 300 ms, so the two grids move together and stay side by side.
        animation.setDuration(300);
        return animation;
    }
}
