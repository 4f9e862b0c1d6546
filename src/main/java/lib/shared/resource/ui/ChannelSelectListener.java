package lib.shared.resource.ui;

import app.common.webapp.AppConfig;
import lib.app.search.ui.SearchEntryActivity;

import android.view.View;

import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.scholarship.widget.SelectBar;

/** A channel tab tapped on the resource channel: switches to the channel at that tab. */
public class ChannelSelectListener implements SelectBar.SelectedViewClickListener {
    public ResourceChannelActivity activity;

    public ChannelSelectListener(ResourceChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewClick(View tab) {
        // TABS and AppConfig.CHANNEL_ORDER are matched by position. A tab whose id is not in TABS
        // switches nothing.
        for (int i = 0; i < SearchEntryActivity.TABS.length; i++) {
            if (SearchEntryActivity.TABS[i] == tab.getId()) {
                new ChannelRunnable(activity, AppConfig.CHANNEL_ORDER[i]).run();
            }
        }
    }

    @Override
    public void moveAnimationOver() {
        // The list is loaded on the tap already; nothing waits for the underline.
    }
}
