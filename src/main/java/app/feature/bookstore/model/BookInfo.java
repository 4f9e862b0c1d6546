package app.feature.bookstore.model;

/**
 * A book of the store's home rows (NewBookView). It is the store's own BookInfo, so a tapped
 * cover opens the same detail screen as a book from a list.
 */
public class BookInfo extends com.gartetor.bookstore.document.BookInfo {

    public String getCoverUrl() {
        // Both names give the same cover url.
        return getCover();
    }
}
