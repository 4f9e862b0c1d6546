package lib.shared.resource.ui;

import app.common.webapp.AppConfig;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

/**
 * A swipe over the resource channel's list (more than 50 px, mostly horizontal, faster than
 * 50 px/s) goes to the neighbouring tab's channel: leftwards to the next, rightwards to the one
 * before.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public ResourceChannelActivity activity;

    public GestureListener(Context context, ResourceChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        // Short, mostly vertical or slow flings are rejected. Returning false leaves them to other
        // handlers.
        if (Math.abs(dx) <= 50 || Math.abs(dx) <= Math.abs(e2.getY() - e1.getY()) || Math.abs(velocityX) <= 50) {
            return false;
        }
        // A leftward swipe (dx < 0) moves to the next channel. At either end nothing switches, yet
        // the fling is still consumed.
        int index = ResourceChannelActivity.getChannelIndex(activity) + (dx < 0 ? 1 : -1);
        if (index >= 0 && index < AppConfig.CHANNEL_ORDER.length) {
            new ChannelRunnable(activity, AppConfig.CHANNEL_ORDER[index]).run();
        }
        return true;
    }
}
