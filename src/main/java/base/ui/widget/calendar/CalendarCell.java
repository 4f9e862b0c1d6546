package base.ui.widget.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of the calendar grid: its date (month 0 to 11), the rectangle it fills, and the day
 * number drawn centred in it in the current draw colour.
 */
public class CalendarCell {
    public int year, month, day;
    public Rect bounds;
    public int defaultColor;
    /**
     * Each cell has its own paint, so a colour set on one cell leaves the others unchanged.
     */
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarCell(int year, int month, int day, Rect bounds, float textSize) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.bounds = bounds;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
        paint.setColor(color);
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * defaultColor is left as it is, so the cell can return to it later.
     */
    public void setDrawColor(int color) {
        paint.setColor(color);
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean contains(int x, int y) {
        // Rect.contains includes the left and top edges but not the right and bottom ones, so two
        // bordering cells never both match a point.
        return bounds.contains(x, y);
    }

    public void draw(Canvas canvas) {
        // The baseline sits so the digits' box is centred vertically in the cell.
        float y = bounds.centerY() - (paint.ascent() + paint.descent()) / 2;
        // Ascent is negative. For example, ascent -30 and descent 8 put the baseline 11 px below
        // the centre.
        canvas.drawText(String.valueOf(day), bounds.centerX(), y, paint);
    }
}
