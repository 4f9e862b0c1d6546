package lib.app.scholarship.widget;

import com.gartetor.scholarship.widget.WheelView;

/**
 * Hears a WheelView's drags: when the user starts turning it and when it has come to rest on an
 * item.
 */
public interface WheelScrollListener {

    void onWheelScrolling(WheelView wheel);

    /**
     * Called once the wheel has settled, so the chosen item can be read.
     */
    void onWheelScrollFinished(WheelView wheel);
}
