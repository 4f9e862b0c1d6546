package app.core.scholarship.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * MySpinner's drop-down: a popup holding a list, full width and as tall as its rows. A touch
 * outside closes it.
 */
public class ListPopup extends PopupWindow {
    public ListView listView;

    public ListPopup(ListView listView) {
        // Full width and as tall as its rows; true makes it focusable, so the back key reaches the
        // popup first.
        super(listView, ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT, true);
        this.listView = listView;
        // A background is what lets a touch outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Listener, adapter and selection all go to the list, which is the popup's content view.
        listView.setOnItemClickListener(listener);
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }
}
