package base.ui.widget.calendar;

import android.util.MonthDisplayHelper;

import java.util.List;

/**
 * The month the calendar shows (month 0 to 11, weeks from Sunday), with the issue data: which
 * days have issues, and the nearest months and years with issues to step to.
 */
public class CalendarMonthHelper extends MonthDisplayHelper {
    public CalendarData data;

    public CalendarMonthHelper(int year, int month) {
        // The month is 0 to 11, as MonthDisplayHelper takes it, and weeks start on Sunday.
        super(year, month);
    }

    public void setCalendarData(CalendarData data) {
        this.data = data;
    }

    public boolean hasDataOnDay(int day) {
        List<CalendarData.MonthData> months = data.getYearData(getYear()).getMonths();
        CalendarData.MonthData month = getMonth() < months.size() ? months.get(getMonth()) : null;
        // Days are matched by value. A month not yet loaded has no issue days.
        return month != null && month.days.contains(day);
    }

    /** The next month with issues in this year, or -1. */
    public int getNextDataMonth() {
        // Assumes monthList is ascending, so the first later month is the nearest.
        for (int month : data.getYearData(getYear()).monthList) {
            if (month > getMonth()) {
                return month;
            }
        }
        return -1;
    }

    /** The previous month with issues in this year, or -1. */
    public int getPreviousDataMonth() {
        int found = -1;
        // Also assumes ascending order: the last smaller month found is the nearest.
        for (int month : data.getYearData(getYear()).monthList) {
            if (month < getMonth()) {
                found = month;
            }
        }
        return found;
    }

    /** The year after this one in the year list, or -1. */
    public int getNextDataYear() {
        int index = data.getYears().indexOf(getYear()) + 1;
        // An unknown year has index -1 + 1 = 0, which is excluded, so it gives -1, as the last
        // year does.
        return index > 0 && index < data.getYears().size() ? data.getYears().get(index) : -1;
    }

    /** The year before this one in the year list, or -1. */
    public int getPreviousDataYear() {
        int index = data.getYears().indexOf(getYear()) - 1;
        // Both the first year and an unknown year give -1.
        return index >= 0 ? data.getYears().get(index) : -1;
    }

    /**
     * Steps to the next month with issues, in this year or else the first of the next year's
     * (once that year's months are known). False if there is none.
     */
    public boolean moveToNextMonth() {
        int month = getNextDataMonth();
        int year = getYear();
        if (month < 0) {
            // findYear(-1) finds nothing, so when there is no next year this returns false.
            CalendarData.YearData next = data.findYear(getNextDataYear());
            if (next == null) {
                return false;
            }
            year = next.year;
            month = next.monthList.get(0);
        }
        // Steps one month at a time until year and month both match. November 2019 to February
        // 2020 takes three steps. The target must lie ahead, which an ascending year list ensures.
        while (getYear() != year || getMonth() != month) {
            nextMonth();
        }
        return true;
    }

    /** Steps back likewise, to the last month with issues of the previous year if need be. */
    public boolean moveToPreviousMonth() {
        int month = getPreviousDataMonth();
        int year = getYear();
        if (month < 0) {
            CalendarData.YearData previous = data.findYear(getPreviousDataYear());
            if (previous == null) {
                return false;
            }
            year = previous.year;
            month = previous.monthList.get(previous.monthList.size() - 1);
        }
        // Steps back one month at a time. The target must lie behind, which an ascending year list
        // ensures.
        while (getYear() != year || getMonth() != month) {
            previousMonth();
        }
        return true;
    }
}
