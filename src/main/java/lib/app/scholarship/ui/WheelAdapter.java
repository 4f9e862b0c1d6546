package lib.app.scholarship.ui;

import com.gartetor.scholarship.widget.WheelViewAdapter;

import java.util.ArrayList;

/**
 * A wheel of the newspaper calendar's years or months, newest first: position 0 shows the last
 * number of the list. In display mode 1 the numbers are months counted from 0, shown from 1.
 * The wheel measures its width itself, so the maximum length is not needed. No list shows
 * nothing.
 */
public class WheelAdapter implements WheelViewAdapter {
    public ArrayList<Integer> items;
    public int displayMode;

    public WheelAdapter(ArrayList<Integer> items, int maxLength) {
        // maxLength is not kept, and a null list becomes empty so count and lookup never meet
        // null.
        this.items = items != null ? items : new ArrayList<Integer>();
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int index) {
        // Reversed: with items [2019, 2020, 2021], index 0 shows 2021. In mode 1 one is added, so
        // month 0 shows as 1.
        return String.valueOf(items.get(items.size() - 1 - index) + (displayMode == 1 ? 1 : 0));
    }
}
