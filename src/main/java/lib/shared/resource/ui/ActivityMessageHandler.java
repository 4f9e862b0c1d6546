package lib.shared.resource.ui;

import lib.common.handler.MessageHandler;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

/** Tells the resource channel's user when the reader it started could not open a chapter or book. */
public class ActivityMessageHandler extends MessageHandler {

    public ActivityMessageHandler(ResourceChannelActivity activity) {
        // The resource channel is set as the context in which this handler's messages are shown.
        setContext(activity);
    }
}
