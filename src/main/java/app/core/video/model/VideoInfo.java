package app.core.video.model;

import java.io.Serializable;

/**
 * One video series of the video channel, as the video lists give it and the player takes it
 * (the "SeriesInfo" extra). Its file name keys the cached cover.
 */
public class VideoInfo implements Serializable {
    public String title;
    public String fileName;
    public String coverUrl;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The cover key is the file name, not the url, so two series with the same file name share one
     * cached cover.
     */
    public String getCoverKey() {
        return fileName;
    }
}
