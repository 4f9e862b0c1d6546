package com.gartetor.bookstore.document;

/**
 * One category of a book-store library, as its category list names it.
 */
public class RssCataInfo {
    public String name;

    /**
     * There is no setter. The field is assigned directly, and it is null until then.
     */
    public String getName() {
        return name;
    }
}
