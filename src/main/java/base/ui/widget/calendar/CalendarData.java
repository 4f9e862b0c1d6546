package base.ui.widget.calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the newspaper calendar knows: the years with issues, per year the months with issues
 * (0 to 11), per month the days with issues, and the year and month the user chose.
 */
public class CalendarData {

    /** The days with issues in one month. */
    public static class MonthData {
        public int month;
        public List<Integer> days;

        public MonthData(int month, List<Integer> days) {
            this.month = month;
            this.days = days;
        }
    }

    /** One year: its months with issues, the loaded days indexed by month, the chosen month. */
    public static class YearData {
        public int year;
        public List<Integer> monthList = new ArrayList<Integer>();
        public List<MonthData> months = new ArrayList<MonthData>();
        public int selectedMonth;

        public YearData(int year) {
            this.year = year;
        }

        /** Indexed by month 0 to 11; an entry is null until that month's days are loaded. */
        public List<MonthData> getMonths() {
            return months;
        }

        public MonthData getSelectedMonth() {
            // A month out of range or not yet loaded gives a MonthData with null days, never null
            // itself.
            MonthData loaded = selectedMonth < months.size() ? months.get(selectedMonth) : null;
            return loaded != null ? loaded : new MonthData(selectedMonth, null);
        }
    }

    public List<Integer> years = new ArrayList<Integer>();
    public Map<Integer, YearData> yearData = new HashMap<Integer, YearData>();
    public YearData selectedYear;

    public void setYears(List<Integer> years) {
        // Keeps the list passed in. Its order defines the positions used by select and the year
        // steps.
        this.years = years;
    }

    public List<Integer> getYears() {
        return years;
    }

    /** The months with issues of a year; the last of them is its month until one is chosen. */
    public void setMonths(int year, List<Integer> months) {
        YearData data = obtain(year);
        data.monthList = months;
        // months must not be empty. selectedMonth holds a month value, not an index: [2, 5, 9]
        // selects 9.
        data.selectedMonth = months.get(months.size() - 1);
    }

    public void setMonthData(int year, int month, List<Integer> days) {
        List<MonthData> months = obtain(year).months;
        // Pads with nulls so the index equals the month. Adding month 5 to an empty list first
        // adds five nulls.
        while (months.size() <= month) {
            months.add(null);
        }
        months.set(month, new MonthData(month, days));
    }

    /**
     * Chooses by position: the index into the year list and the index into that year's months.
     * False, and nothing changes, if either is out of range or the year's months are unknown.
     */
    public boolean select(int yearIndex, int monthIndex) {
        if (yearIndex < 0 || yearIndex >= years.size()) {
            return false;
        }
        YearData data = findYear(years.get(yearIndex));
        if (data == null || monthIndex < 0 || monthIndex >= data.monthList.size()) {
            return false;
        }
        // monthIndex is a position in monthList, but the month value is what gets stored.
        data.selectedMonth = data.monthList.get(monthIndex);
        selectedYear = data;
        return true;
    }

    /** Until a choice is made, the newest year (the last in the list) with its last month. */
    public YearData getSelectedYear() {
        // With nothing chosen, years must not be empty.
        return selectedYear != null ? selectedYear : getYearData(years.get(years.size() - 1));
    }

    public YearData getYearData(int year) {
        YearData data = findYear(year);
        // An unknown year gets a fresh YearData that is not stored, so changes made to it are
        // lost.
        return data != null ? data : new YearData(year);
    }

    /** Null unless the year's months have been recorded. */
    public YearData findYear(int year) {
        YearData data = yearData.get(year);
        // A year created only by setMonthData has no months yet, so it counts as unknown.
        return data != null && !data.monthList.isEmpty() ? data : null;
    }

    public final YearData obtain(int year) {
        YearData data = yearData.get(year);
        // Created and stored on first use, so setMonths and setMonthData may come in either order.
        if (data == null) {
            data = new YearData(year);
            yearData.put(year, data);
        }
        return data;
    }
}
