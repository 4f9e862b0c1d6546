package common.lib.bookstore.model;

/**
 * A series the book store recommends: its title and id.
 */
public class SeriesInfo {
    public String title;
    /**
     * The series id that comes with the title.
     */
    public int seriesId;
}
