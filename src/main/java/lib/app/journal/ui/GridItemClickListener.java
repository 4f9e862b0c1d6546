/*
 * The item at the tapped position, read from the adapter view, is cast to JourCatalogInfo and
 * passed to JourYearActivity.openCatalog; GridItemLongClickListener reuses this for long presses.
 */
package lib.app.journal.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.ui.JourYearActivity;

/** A tapped issue in the grid opens its articles. */
public class GridItemClickListener implements AdapterView.OnItemClickListener {
    public JourYearActivity activity;

    public GridItemClickListener(JourYearActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openCatalog((JourCatalogInfo) parent.getItemAtPosition(position));
    }
}
