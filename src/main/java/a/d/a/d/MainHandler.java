package a.d.a.d;

import android.os.Handler;
import android.os.Message;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * The site screen's handler: message 1 (a book downloaded) redraws the list's download states.
 */
public class MainHandler extends Handler {
    public OpdsSiteActivity activity;

    public MainHandler(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages, and any arriving before the list exists, are ignored.
        if (msg.what == 1 && activity.searchAdapter != null) {
            activity.searchAdapter.notifyDataSetChanged();
        }
    }
}
