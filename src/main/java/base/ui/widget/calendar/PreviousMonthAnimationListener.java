package base.ui.widget.calendar;

import com.gartetor.scholarship.widget.CalendarView;

/**
 * The slide to the previous month shows and hides the other grid just as the slide to the next
 * month does.
 */
public class PreviousMonthAnimationListener extends NextMonthAnimationListener {

    public PreviousMonthAnimationListener(CalendarView calendarView) {
        // It adds no behaviour: start shows the other grid and end hides it.
        super(calendarView);
    }
}
