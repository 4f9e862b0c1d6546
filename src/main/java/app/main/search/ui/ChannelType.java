package app.main.search.ui;

import app.common.webapp.AppConfig;

/** The channel a video list opens the search box on when it was given none: the videos. */
public class ChannelType {
    /**
     * Takes the fifth entry, so CHANNEL_IDS needs at least five or this class fails to load.
     */
    public static final int DEFAULT = AppConfig.CHANNEL_IDS[4];
}
