package lib.app.journal.ui;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.scholarship.ui.JourYearActivity;

/** A long press on an issue opens its articles as a tap does. */
public class GridItemLongClickListener extends GridItemClickListener implements AdapterView.OnItemLongClickListener {

    public GridItemLongClickListener(JourYearActivity activity) {
        super(activity);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClick(parent, view, position, id);
        // True consumes the long press, so no tap click follows and the issue opens once.
        return true;
    }
}
