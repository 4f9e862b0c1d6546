package lib.app.journal.ui;

import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.widget.WheelViewAdapter;

import java.util.ArrayList;

/**
 * The year wheel of a journal: the years' names in list order. The wheel measures its width
 * itself, so the maximum length is not needed.
 */
public class WheelAdapter implements WheelViewAdapter {
    public ArrayList<JourCatalogInfo> years;

    /**
     * maxLength is taken but not kept.
     */
    public WheelAdapter(ArrayList<JourCatalogInfo> years, int maxLength) {
        this.years = years;
    }

    @Override
    public int getItemsCount() {
        return years.size();
    }

    @Override
    public String getItem(int index) {
        // index is the list position, so the wheel shows years in list order.
        return years.get(index).getName();
    }
}
