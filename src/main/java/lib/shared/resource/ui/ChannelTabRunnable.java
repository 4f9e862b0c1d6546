package lib.shared.resource.ui;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

/** Scrolls the channel bar to its left or right end (View.FOCUS_LEFT / FOCUS_RIGHT). */
public class ChannelTabRunnable implements Runnable {
    public ResourceChannelActivity activity;
    public int direction;

    public ChannelTabRunnable(ResourceChannelActivity activity, int direction) {
        this.activity = activity;
        this.direction = direction;
    }

    @Override
    public void run() {
        // direction goes straight to fullScroll, so only View.FOCUS_LEFT or View.FOCUS_RIGHT make
        // sense here.
        ResourceChannelActivity.getSelectBar(activity).fullScroll(direction);
    }
}
