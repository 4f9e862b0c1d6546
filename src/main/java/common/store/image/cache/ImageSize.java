package common.store.image.cache;

/**
 * The size in pixels a picture is wanted at, so the cache decodes no more of it than needed.
 */
public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
