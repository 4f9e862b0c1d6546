package lib.app.scholarship.ui;

import com.gartetor.scholarship.ui.NPCalendarActivity;

import java.util.ArrayList;

/**
 * Loads the months of a year a newspaper has issues in. The server counts them 1 to 12, the
 * calendar 0 to 11. They go to the screen as message 3 (the month wheel follows) or 1, with the
 * year and the action (which month to load next) as arguments.
 */
public class LoadMonthsTask extends LoadYearsTask {
    public int year;
    public boolean updateMonth;
    public int action;

    public LoadMonthsTask(NPCalendarActivity activity, int year, boolean updateMonth, int action) {
        super(activity);
        this.year = year;
        this.updateMonth = updateMonth;
        this.action = action;
    }

    @Override
    public void run() {
        ArrayList<Integer> months = new ArrayList<Integer>();
        for (int month : load("&year=" + year)) {
            // Shifts the server's 1 to 12 down to the calendar's 0 to 11, so server month 3
            // becomes 2.
            months.add(month - 1);
        }
        // Message 3 makes the screen move the month wheel too, while 1 only hands over the list.
        // The action rides as arg2.
        activity.handler.obtainMessage(updateMonth ? 3 : 1, year, action, months).sendToTarget();
    }
}
