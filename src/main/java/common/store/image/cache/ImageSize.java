package common.store.image.cache;

/**
 * The size in pixels a cover is decoded at by FileCache.
 */
public class ImageSize {
    /**
     * Decoding samples down only while both sides stay at or above these.
     */
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
