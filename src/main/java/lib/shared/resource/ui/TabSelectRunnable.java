package lib.shared.resource.ui;

import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.scholarship.widget.SelectBar;

/**
 * A second after a start with no channel asked for (the bar having been scrolled right to show
 * there are more tabs): marks the current channel's tab, scrolls back to it and sets its hint.
 */
public class TabSelectRunnable implements Runnable {
    public ResourceChannelActivity activity;

    public TabSelectRunnable(ResourceChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SelectBar bar = ResourceChannelActivity.getSelectBar(activity);
        // This only marks the tab. Unlike ChannelRunnable, it loads no list and leaves the
        // underline where it is.
        bar.selectTab(ResourceChannelActivity.getChannelIndex(activity));
        bar.invalidate();
        ResourceChannelActivity.updateSearchHint(activity);
    }
}
