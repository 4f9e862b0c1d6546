package lib.app.scholarship.ui;

import lib.shared.resource.ApiUrls;
import lib.shared.resource.api.JournalApi;

import com.gartetor.scholarship.ui.NPCalendarActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loads the years a newspaper has issues in, oldest first, for its calendar (message 0; an empty
 * list when none came). LoadMonthsTask and LoadDaysTask ask the same address further.
 */
public class LoadYearsTask extends Thread {
    public NPCalendarActivity activity;

    public LoadYearsTask(NPCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.obtainMessage(0, load("")).sendToTarget();
    }

    /** The numbers the calendar address gives with these parameters, in ascending order. */
    public ArrayList<Integer> load(String params) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        // The newspaper's id fills the address, and params is appended as given, so callers start
        // it with '&'. Empty params asks for the years.
        JournalApi.loadList(String.format(ApiUrls.NEWSPAPER_CALENDAR_URL, activity.npId) + params, Integer.class, null, list);
        // Sorted ascending whatever order the server sends, because WheelAdapter shows the last
        // entry first.
        Collections.sort(list);
        return list;
    }
}
