package a.d.a.e;

/**
 * One link of an OPDS feed or entry: its address (made absolute against the feed's), its MIME
 * type and its relation.
 */
public class OpdsLink {
    public String url;
    public String type;
    public String rel;

    /**
     * Values are kept as given; callers pass url already absolute.
     */
    public OpdsLink(String url, String type, String rel) {
        this.url = url;
        this.type = type;
        this.rel = rel;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
