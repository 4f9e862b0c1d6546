package base.ui.widget.calendar;

import android.view.animation.Animation;

import com.gartetor.scholarship.widget.CalendarView;

/**
 * Shows the calendar's other grid, which holds the month being left, while the slide to the next
 * month runs, and hides it when the slide ends.
 */
public class NextMonthAnimationListener implements Animation.AnimationListener {
    public CalendarView calendarView;

    public NextMonthAnimationListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shown before the first frame, so the month being left is on screen while it slides out.
        CalendarView.showOtherGridOf(calendarView);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden once the slide ends; a repeat changes nothing.
        CalendarView.hideOtherGridOf(calendarView);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
