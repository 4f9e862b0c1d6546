package common.lib.bookstore;

/**
 * Addresses of the book store server: the home page's recommendations, book list and OPDS
 * libraries, and the book search (by keyword, category or series, a page at a time).
 */
public class BookStoreUrls {
    public static final String BASE = "http://mc.m.reading.example/apis/bookstore";
    public static final String RECOMMEND = BASE + "/recommend.jspx";
    public static final String BOOK_LIST = BASE + "/books.jspx";
    public static final String LIBRARIES = BASE + "/libraries.jspx";

    public static String getSearchPath() {
        return BASE + "/search.jspx";
    }

    /** Series of OPDS books are searched at the same address. */
    public static String getOpdsSearchPath() {
        // Same address as getSearchPath, so a change there moves both.
        return getSearchPath();
    }

    public static String buildSearchUrl(String bookType) {
        // bookType goes in as given, not encoded, so "1" gives ".../search.jspx?type=1".
        return getSearchPath() + "?type=" + bookType;
    }
}
