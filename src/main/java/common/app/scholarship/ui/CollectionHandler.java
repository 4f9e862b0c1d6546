package common.app.scholarship.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gartetor.scholarship.ui.BookNationwideCollected;

import java.util.ArrayList;
import java.util.List;

/**
 * The holdings screen's UI side of its loader: 1 shows the wait view; 2 with arg1 1 takes the
 * provinces, 2 with arg1 2 their libraries, which come last, so the wait ends and the list shows.
 */
public class CollectionHandler extends Handler {
    public BookNationwideCollected activity;

    public CollectionHandler(BookNationwideCollected activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Message 1 ignores arg1.
        if (msg.what == 1) {
            BookNationwideCollected.getWaitView(activity).setVisibility(View.VISIBLE);
        } else if (msg.arg1 == 1) {
            // The provinces must come before their libraries. Only the libraries' message ends the
            // wait and refreshes the list.
            BookNationwideCollected.pushGroups(activity, (ArrayList<String>) msg.obj);
        } else {
            BookNationwideCollected.pushChildren(activity, (ArrayList<List<String>>) msg.obj);
            BookNationwideCollected.getWaitView(activity).setVisibility(View.GONE);
            BookNationwideCollected.getAdapter(activity).notifyDataSetChanged();
        }
    }
}
