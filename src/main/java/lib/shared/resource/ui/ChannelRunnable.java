package lib.shared.resource.ui;

import app.common.webapp.AppConfig;
import lib.shared.resource.ApiUrls;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.scholarship.ui.ResourceChannelActivity;
import com.gartetor.scholarship.widget.SelectBar;

/**
 * Switches the resource channel to a channel (asked for by the intent, a tab or a swipe): the
 * channel's tab is marked and the underline sent under it, the search hint follows, and the
 * channel's recommended list is loaded (or taken from the cache).
 */
public class ChannelRunnable implements Runnable {
    /** The names of the channels' lists, in the order of AppConfig.CHANNEL_IDS. */
    static final String[] NAMES = { "book", "chapter", "journal", "newspaper", "video", "thesis" };
    public ResourceChannelActivity activity;
    public int channel;

    public ChannelRunnable(ResourceChannelActivity activity, int channel) {
        this.activity = activity;
        this.channel = channel;
    }

    /** The address of a channel's recommended list; the video channel loads its own. */
    public static String urlOf(int channel) {
        // NAMES and AppConfig.CHANNEL_IDS are matched by position, so they must stay in the same
        // order. An id that is not found, such as the video channel's, gives null.
        for (int i = 0; i < NAMES.length; i++) {
            if (AppConfig.CHANNEL_IDS[i] == channel) {
                return String.format(ApiUrls.CHANNEL_RECO_URL, NAMES[i]);
            }
        }
        return null;
    }

    @Override
    public void run() {
        ResourceChannelActivity.setCurrentChannel(activity, channel);
        // The index is read after the switch, so it belongs to the new channel.
        int index = ResourceChannelActivity.getChannelIndex(activity);
        SelectBar bar = ResourceChannelActivity.getSelectBar(activity);
        bar.selectTab(index);
        View tab = ((ViewGroup) bar.getChildAt(0)).getChildAt(index);
        // Without a target rect the underline is not moved, but the bar is still redrawn.
        Rect target = SelectBar.targetRectOf(bar);
        if (target != null) {
            // The underline is inset 10 px from each side of the tab.
            target.left = tab.getLeft() + 10;
            target.right = tab.getRight() - 10;
        }
        bar.invalidate();
        ResourceChannelActivity.updateSearchHint(activity);
        ResourceChannelActivity.loadChannelFor(activity, channel, urlOf(channel));
    }
}
