package app.core.media.video;

/**
 * Where downloaded videos are kept.
 */
public class VideoConfig {
    /**
     * Null until assigned; nothing in this class sets it.
     */
    public static String videoDir;
}
