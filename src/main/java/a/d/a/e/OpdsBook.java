package a.d.a.e;

/**
 * One entry of an OPDS feed: a book (its source link is an acquisition link) or a sub-catalogue
 * (a navigation link of Atom type). hashId keys the book on the shelf.
 */
public class OpdsBook {
    public String title;
    public String author;
    public String summary;
    public String publisher;
    public String issued;
    /**
     * Its type tells a book from a sub-catalogue.
     */
    public OpdsLink sourceLink;
    public OpdsLink coverLink;
    /**
     * The shelf key; unlike the other fields it has no getter.
     */
    public String hashId;

    public OpdsLink getSourceLink() {
        return sourceLink;
    }

    public OpdsLink getCoverLink() {
        return coverLink;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getSummary() {
        return summary;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getIssued() {
        return issued;
    }
}
