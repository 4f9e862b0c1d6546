package common.lib.bookstore.model;

/**
 * An entry of the book store: a book or a series. It holds what both show in a list, the title
 * and the cover, and the store's type of the entry.
 */
public class BookItem {
    public String title;
    public String bookCover;
    public int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return bookCover;
    }

    public void setBookCover(String bookCover) {
        this.bookCover = bookCover;
    }

    /**
     * Another name for setBookCover; either fills the cover that getCover returns.
     */
    public void setCoverUrl(String coverUrl) {
        setBookCover(coverUrl);
    }
}
