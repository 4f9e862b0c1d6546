package common.lib.bookstore.model;

/**
 * A series listed among the book store's books (type 1); id is the series searched for.
 */
public class SeriesItem extends BookItem {
    /**
     * Separate from the inherited fields; a search for the series uses this id.
     */
    public int id;
}
