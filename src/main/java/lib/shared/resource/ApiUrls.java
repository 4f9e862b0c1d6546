package lib.shared.resource;

/**
 * The addresses of the library's resource server, for every scholarship screen. Formats take
 * their arguments in the order the screens pass them; those ending in "=" get the page number
 * (or the id) appended by the caller.
 */
public class ApiUrls {
    public static final String HOST = "m.reading.example";
    /**
     * Every address below is built on BASE_URL when the class loads, so changing HOST changes them
     * all.
     */
    public static final String BASE_URL = "http://" + HOST + "/apis/";

    /** Channel home lists and category lists (the newspaper one is paged). */
    public static final String BOOK_CATEGORY_URL = BASE_URL + "category/list.jspx?channel=book";
    public static final String JOURNAL_CATEGORY_URL = BASE_URL + "category/list.jspx?channel=journal";
    public static final String VIDEO_CATEGORY_URL = BASE_URL + "category/list.jspx?channel=video";
    /**
     * The page is a %d, so it must be passed as an int; String.format throws on a String.
     */
    public static final String NEWSPAPER_CATEGORY_URL = BASE_URL + "category/list.jspx?channel=newspaper&page=%d";
    /** A channel's recommended list on the resource channel's home (the channel's name). */
    public static final String CHANNEL_RECO_URL = BASE_URL + "ird/reco.jspx?channel=%s&start=&end=";

    /** Searches: the screens append &sw=..&Pages=.. to the bases, the page to the formats. */
    public static final String BOOK_SEARCH_CN = BASE_URL + "book/search.jspx?lang=cn";
    public static final String BOOK_SEARCH_EN = BASE_URL + "book/search.jspx?lang=en";
    public static final String CATEGORY_LIST_URL = BASE_URL + "book/search.jspx?cId=%s&Pages=%d";
    public static final String JOURNAL_USER_URL = BASE_URL + "journal/search.jspx?lang=cn&uid=%s";
    public static final String JOURNAL_DEFAULT_URL = BASE_URL + "journal/search.jspx?lang=en";
    public static final String CHAPTER_SEARCH_URL = BASE_URL + "chapter/search.jspx?sw=%s&Pages=";
    public static final String THESIS_SEARCH_URL = BASE_URL + "thesis/search.jspx?sw=%s&Pages=";
    /**
     * This takes five arguments in order: keyword, all-keyword, Field, Sort, bCon. Field and Sort
     * are %d and need ints, and the page follows Pages=.
     */
    public static final String NEWSPAPER_SEARCH = BASE_URL + "newspaper/search.jspx?sw=%s&allsw=%s&Field=%d&Sort=%d&bCon=%s&Pages=";
    public static final String VIDEO_SEARCH_URL = BASE_URL + "video/search.jspx?sw=%s";
    public static final String CATEGORY_URL = BASE_URL + "video/search.jspx?cId=%s";
    public static final String VIDEO_LIST_FORMAT = BASE_URL + "video/search.jspx?size=%d";

    /** A search the reader made: (base, channel, keyword, keyword), the hit count appended. */
    public static final String HISTORY_FORMAT = "%shistory/save.jspx?channel=%d&sw=%s&allsw=%s&total=";

    /** Books: detail (dxNumber, d, cn|en), the catalogue's holdings page by ISBN, holdings (dxNumber appended), reviews, page delivery. */
    public static final String BOOK_DETAIL_URL = BASE_URL + "book/detail.jspx?dxNumber=%s&d=%s&lang=%s";
    public static final String ISBN_HOLDINGS_URL = BASE_URL + "book/opac.jspx?isbn=%s";
    public static final String NATIONWIDE_COLLECTED_URL = BASE_URL + "book/collected.jspx?dxNumber=";
    public static final String BOOK_REVIEWS_URL = BASE_URL + "book/comments.jspx?dxid=";
    /**
     * The four values go in exactly as given, so user, book name and content must be encoded
     * before formatting.
     */
    public static final String ADD_REVIEW_URL = BASE_URL + "book/review.jspx?dxid=%s&user=%s&bookname=%s&content=%s";
    /**
     * The address ends in "?", so the caller's parameters follow it directly.
     */
    public static final String BOOK_URL = BASE_URL + "book/transfer.jspx?";

    /** Journals: article detail (dxNumber, d), page info (dxid), lists, years and issues. */
    public static final String JOURNAL_DETAIL_URL_CN = BASE_URL + "journal/detail.jspx?dxNumber=%s&d=%s";
    public static final String JOURNAL_DETAIL_URL_EN = BASE_URL + "journal/detail.jspx?lang=en&dxNumber=%s&d=%s";
    public static final String JOURNAL_INFO_URL = BASE_URL + "journal/info.jspx?dxid=%s";
    public static final String JOUR_CATEGORY_CHINESE_URL = BASE_URL + "journal/list.jspx?lang=cn&cId=%s&page=%d";
    public static final String JOUR_CATEGORY_FOREIGN_URL = BASE_URL + "journal/list.jspx?lang=en&cId=%s&page=%d";
    /**
     * The argument order is magid, page, unitid, and only page is a %d.
     */
    public static final String URL_JOUR_ARTICLES = BASE_URL + "journal/articles.jspx?magid=%s&page=%d&unitid=%s";
    public static final String URL_FOREIGN_JOUR_ARTICLES = BASE_URL + "journal/articles.jspx?lang=en&magid=%s&page=%d";
    public static final String URL_JOUR_YEARS = BASE_URL + "journal/years.jspx?magid=%s";
    /**
     * year and issue are %s strings, unlike the %d pages of the list formats. The page number is
     * appended after Pages=.
     */
    public static final String URL_FOREIGN_JOUR_CATEGORY = BASE_URL + "journal/issue.jspx?lang=en&jourid=%s&year=%s&issue=%s&Pages=";

    /**
     * Newspapers: the latest issue (npId, page), the years with issues (npId; "&year=" asks for
     * a year's months 1-12, "&month=" then for a month's days) and one day (npId, y, m, d; page
     * appended).
     */
    public static final String NEWSPAPER_ISSUE_LIST_URL = BASE_URL + "newspaper/issues.jspx?npid=%s&page=%d";
    public static final String NEWSPAPER_CALENDAR_URL = BASE_URL + "newspaper/calendar.jspx?npid=%s";
    /**
     * The date is three unpadded ints, so month 5 and day 7 are sent as 5 and 7, not 05 and 07.
     */
    public static final String NEWSPAPER_DAY_URL = BASE_URL + "newspaper/day.jspx?npid=%s&date=%d-%d-%d&Pages=";

    /**
     * Read links: one starting with the prefix carries "book://.." or "readurl=<pdf>", one
     * holding the mark opens the journal's pages by its dxid.
     */
    public static final String READ_URL_PREFIX = BASE_URL + "read/open.jspx?";
    /**
     * This is only a path, so a link is matched by containing it, whatever its host.
     */
    public static final String JOURNAL_READ_MARK = "/apis/journal/read.jspx";

    /** Document delivery: the send address (parameters appended), its lookup, check and verify code. */
    public static final String TRANSFER_URL_PREFIX = BASE_URL + "transfer/send.jspx?";
    public static final String TRANSFER_LOOKUP_URL = BASE_URL + "transfer/url.jspx?";
    public static final String TRANSFER_CHECK_URL = BASE_URL + "transfer/check.jspx?";
    public static final String VERIFY_CODE_URL = BASE_URL + "transfer/verifycode.jspx";

    /** The signed-in reader's favourites. */
    public static final String FAVORITE_LIST_URL = BASE_URL + "favorite/list.jspx?uid=";
    public static final String FAVORITE_ADD_URL = BASE_URL + "favorite/add.jspx?uid=";
    public static final String FAVORITE_REMOVE_URL = BASE_URL + "favorite/remove.jspx?uid=";
}
