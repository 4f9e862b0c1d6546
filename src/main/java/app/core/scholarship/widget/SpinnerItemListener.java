package app.core.scholarship.widget;

import android.view.View;
import android.widget.AdapterView;

import com.gartetor.scholarship.widget.MySpinner;

/**
 * A row picked in MySpinner's popup: the spinner shows it, the popup closes, and the spinner's
 * listener hears the spinner and the position.
 */
public class SpinnerItemListener implements AdapterView.OnItemClickListener {
    public MySpinner spinner;

    public SpinnerItemListener(MySpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The text is set before the listener runs, so the listener sees the spinner already
        // showing the picked row.
        MySpinner.applySelectionText(spinner, position);
        spinner.popup.dismiss();
        MySpinner.ItemSelectedListener listener = MySpinner.itemSelectedListenerOf(spinner);
        // The spinner may have no listener; then only its text and the popup change.
        if (listener != null) {
            listener.onItemSelected(spinner, position);
        }
    }
}
