package lib.app.scholarship.ui;

import com.gartetor.scholarship.ui.NPCalendarActivity;

/**
 * Loads the days of a month (0 to 11; the server counts from 1) a newspaper has issues on:
 * message 2 with the year and month as arguments.
 */
public class LoadDaysTask extends LoadYearsTask {
    public int year;
    public int month;

    public LoadDaysTask(NPCalendarActivity activity, int year, int month) {
        super(activity);
        this.year = year;
        this.month = month;
    }

    @Override
    public void run() {
        // The server counts months from 1 and the calendar from 0, hence month + 1. Year and month
        // ride along as arg1 and arg2.
        activity.handler.obtainMessage(2, year, month, load("&year=" + year + "&month=" + (month + 1))).sendToTarget();
    }
}
