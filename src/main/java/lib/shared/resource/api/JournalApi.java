package lib.shared.resource.api;

import lib.app.util.UrlUtils;
import lib.shared.resource.ApiUrls;
import lib.shared.resource.model.ServerResponse;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.document.BookReview;
import com.gartetor.scholarship.document.CateInfo;
import com.gartetor.scholarship.document.JourCatalogInfo;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.document.JournalDetailInfo;
import com.gartetor.scholarship.document.NPCategoryInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scholarship screens' requests to the resource server. Each GETs a URL (call it off the UI
 * thread) and parses the JSON answer with Gson, the JSON keys being the model's field names.
 * Lists come as {"total":n,"list":[..]}; a list method adds the items to the caller's list (as
 * maps under the key the screen reads, e.g. "resultInfo") and returns the total, 0 when nothing
 * came. A delivery or check answers {"code":..,"message":..}.
 */
public class JournalApi {
    /**
     * Gson is thread-safe, so this one instance serves every background request.
     */
    public static final Gson GSON = new Gson();

    /** The answer as a JSON object; null when the server can't be reached or sends no object. */
    public static JsonObject getObject(String url) {
        // A null body, unparseable text and a non-object answer all become null, so callers test a
        // single value.
        String body = UrlUtils.getContent(url);
        try {
            return body == null ? null : JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Adds the list items at url to out, each put in a map under key unless key is null. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static int loadList(String url, Class<?> type, String key, List out) {
        JsonObject answer = getObject(url);
        // No answer and an answer without "list" both count as empty: nothing is added and 0 is
        // returned.
        if (answer == null || !answer.has("list")) {
            return 0;
        }
        try {
            for (JsonElement item : answer.getAsJsonArray("list")) {
                Object value = GSON.fromJson(item, type);
                if (key == null) {
                    out.add(value);
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(key, value);
                    out.add(map);
                }
            }
            // The server's total can exceed the items added, as with paging. Without "total", the
            // count includes items already in out: 20 there plus 10 added gives 30.
            return answer.has("total") ? answer.get("total").getAsInt() : out.size();
        } catch (RuntimeException e) {
            // A bad item or total ends here with 0, but the items added before it stay in out.
            return 0;
        }
    }

    /** Search results, articles and issue lists: maps "resultInfo" -> SearchResultInfo. */
    public static int loadResults(String url, ArrayList<Map<String, Object>> out) {
        // "resultInfo" is the key the list screens and TransferThread read back.
        return loadList(url, SearchResultInfo.class, "resultInfo", out);
    }

    public static int searchBooks(String url, ArrayList<Map<String, Object>> out) {
        return loadResults(url, out);
    }

    public static int fetchJournalList(String url, ArrayList<Map<String, Object>> out) {
        return loadResults(url, out);
    }

    public static int fetchList(String url, ArrayList<Map<String, Object>> out) {
        return loadResults(url, out);
    }

    public static int loadSearchResults(String url, ArrayList<Map<String, Object>> out) {
        return loadResults(url, out);
    }

    public static int loadArticles(String url, ArrayList<Map<String, Object>> out) {
        return loadResults(url, out);
    }

    /**
     * The total is discarded; the caller gets a new list, which is empty when nothing came.
     */
    public static ArrayList<Map<String, Object>> fetchChapters(String url) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        loadResults(url, list);
        return list;
    }

    /** The channel home's books, journals and newspapers: maps "hotBook" -> BookInfo. */
    public static ArrayList<Map<String, Object>> fetchBookList(String url) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        loadList(url, BookInfo.class, "hotBook", list);
        return list;
    }

    public static ArrayList<Map<String, Object>> fetchHotBooks(String url) {
        return fetchBookList(url);
    }

    /** The journals of a category: maps "categoryInfo" -> JourCategoryInfo. */
    public static int loadJournalCategoryPage(String url, ArrayList<Map<String, Object>> out) {
        return loadList(url, JourCategoryInfo.class, "categoryInfo", out);
    }

    /** Newspaper categories come as NPCategoryInfo, which the newspaper screen casts to. */
    public static int loadNewspaperCategories(String url, ArrayList<CateInfo> out) {
        // The raw List lets NPCategoryInfo items into the CateInfo list, and the newspaper screen
        // casts them back.
        return loadList(url, NPCategoryInfo.class, null, out);
    }

    public static List<CateInfo> getBookCategories(String url) {
        ArrayList<CateInfo> list = new ArrayList<CateInfo>();
        loadList(url, CateInfo.class, null, list);
        return list;
    }

    public static List<CateInfo> getJournalCategories(String url) {
        return getBookCategories(url);
    }

    /** A journal's years, or a year's issues: name and relative url. Never null. */
    public static ArrayList<JourCatalogInfo> getCatalogList(String url) {
        ArrayList<JourCatalogInfo> list = new ArrayList<JourCatalogInfo>();
        loadList(url, JourCatalogInfo.class, null, list);
        return list;
    }

    public static int getReviews(String url, ArrayList<BookReview> out) {
        return loadList(url, BookReview.class, null, out);
    }

    /** A book's holdings: each {"province":..,"libraries":[..]} gives a group and its children. */
    public static void getCollections(ArrayList<String> groups, ArrayList<List<String>> children, String url) {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The items are parsed as plain maps, so by Gson's default mapping "libraries" arrives as
        // a List of strings.
        loadList(url, Map.class, null, list);
        for (Map<String, Object> province : list) {
            // A province without "libraries" adds a null child list, which keeps groups and
            // children the same length.
            groups.add((String) province.get("province"));
            @SuppressWarnings("unchecked")
            List<String> libraries = (List<String>) province.get("libraries");
            children.add(libraries);
        }
    }

    /** A book's or an article's detail, read and delivery links included; null if none came. */
    public static SearchResultInfo getDetail(String url) {
        JsonObject answer = getObject(url);
        // Only a missing answer gives null. Fields missing from a parsed answer keep Gson's
        // defaults.
        return answer == null ? null : GSON.fromJson(answer, SearchResultInfo.class);
    }

    /** A journal article's page info for the page reader; null if none came. */
    public static JournalDetailInfo getJournalDetail(String url) {
        JsonObject answer = getObject(url);
        return answer == null ? null : GSON.fromJson(answer, JournalDetailInfo.class);
    }

    public static SearchResultInfo parseSearchResult(String json) {
        try {
            // This takes the JSON text itself rather than a URL; null or unparseable text gives
            // null.
            return json == null ? null : GSON.fromJson(json, SearchResultInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A delivery or check request; code -1 when the server can't be reached. */
    public static ServerResponse fetch(String url) {
        JsonObject answer = getObject(url);
        // An answer without "code" is treated like no answer: code -1 with the fixed message.
        if (answer == null || !answer.has("code")) {
            return new ServerResponse(-1, "无法连接服务器");
        }
        // message is optional and becomes "" rather than null when it is absent.
        return new ServerResponse(answer.get("code").getAsInt(),
                answer.has("message") ? answer.get("message").getAsString() : "");
    }

    public static ServerResponse request(String url) {
        return fetch(url);
    }

    public static ServerResponse submitTransfer(String url) {
        return fetch(url);
    }

    /** The delivery address of a document, looked up by its dxid; null if it has none. */
    public static String getTransferUrl(String dxid) {
        // The id is encoded before it joins the query, so lookup receives a ready query string.
        return lookup("dxid=" + UrlUtils.encode(dxid));
    }

    /** The delivery address of the document with this title; exact is not sent, all lookups are. */
    public static String getFullTextUrl(String title, boolean exact) {
        // The title is encoded, so a title containing spaces or "&" stays a single parameter.
        return lookup("title=" + UrlUtils.encode(title));
    }

    /** The delivery address given on a detail page. */
    public static String resolveUrl(String detailUrl) {
        SearchResultInfo detail = getDetail(detailUrl);
        // Only the first delivery address of the detail is returned.
        return detail == null ? null : detail.getFirstUrl();
    }

    static String lookup(String query) {
        JsonObject answer = getObject(ApiUrls.TRANSFER_LOOKUP_URL + query);
        // A missing "url" and no answer both give null.
        return answer == null || !answer.has("url") ? null : answer.get("url").getAsString();
    }
}
