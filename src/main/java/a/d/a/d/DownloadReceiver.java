package a.d.a.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * A book downloaded (from this screen or a detail page): redraws the list's download states.
 */
public class DownloadReceiver extends BroadcastReceiver {
    public OpdsSiteActivity activity;

    public DownloadReceiver(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The adapter is null until a page's list is built, and the broadcast is ignored until
        // then.
        if (activity.searchAdapter != null) {
            activity.searchAdapter.notifyDataSetChanged();
        }
    }
}
