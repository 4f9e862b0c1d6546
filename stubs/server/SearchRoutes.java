package server;

import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The stand-in's searches over search.json: books, chapters, journal articles, newspaper
 * articles, theses and videos, found by keyword in the fields asked for, sorted and paged as the
 * app asks, answered as {"total":n,"list":[..]} under SearchResultInfo's (VideoInfo's) field
 * names. Keywords come GBK-encoded, so sw and allsw are read from the raw query as GBK; bCon=y
 * searches within the results of allsw ("#,all" and the first keyword). The links a result
 * carries (detail, reader, delivery, cover) are made from its ids, and the records join the
 * server's documents, so details, pages, PDFs and delivery work for them. It also keeps the
 * searches the app reports, serves covers and answers the delivery check, which refuses guests.
 */
class SearchRoutes {
    static final String BASE = "http://m.reading.example/apis/";
    static final int PAGE_SIZE = 10;
    static final Charset GBK = Charset.forName("GBK");

    final Map<String, List<Map<String, Object>>> data;
    /** The searches the app reported: channel, keyword, hit count. */
    final List<String> history = new CopyOnWriteArrayList<String>();

    SearchRoutes(Map<String, Map<String, Object>> documents) throws IOException {
        data = StandInServer.read("search.json",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        for (List<Map<String, Object>> records : data.values()) {
            for (Map<String, Object> r : records) {
                link(r);
                if (r.get("dxid") != null) {
                    documents.put((String) r.get("dxid"), r);
                }
            }
        }
    }

    /** The links of a record, from its dxid and d, ssid, PDF or journal. */
    static void link(Map<String, Object> r) {
        if (r.get("dxid") != null) {
            String detail = BASE + "journal/detail.jspx?dxNumber=" + r.get("dxid") + "&d=" + r.get("d");
            r.put("url", detail);
            r.put("detailUrl", detail);
        }
        if (r.get("fileName") != null || String.valueOf(r.get("dxid")).startsWith("B")) {
            r.put("coverUrl", BASE + "cover.jspx?id=" + (r.get("dxid") != null ? r.get("dxid") : r.get("fileName")));
        }
        if (r.get("pagenum") != null) {
            r.put("url", "book://read?ssid=" + r.get("ssid") + "&pagenum=" + r.get("pagenum"));
        } else if (r.get("ssid") != null) {
            r.put("readerUrl", BASE + "read/open.jspx?book://read?ssid=" + r.get("ssid"));
        } else if (r.get("pdf") != null) {
            r.put("readerUrl", BASE + "read/open.jspx?readurl=" + BASE + "pdf/get.jspx?dxid=" + r.get("dxid"));
        } else if (r.get("journal") != null) {
            r.put("readerUrl", BASE + "journal/read.jspx?dxid=" + r.get("journal"));
        } else if (r.get("content") != null && r.get("date") != null) {
            r.put("readerUrl", BASE + "newspaper/page.jspx?dxid=" + r.get("dxid"));
        }
        if (Boolean.TRUE.equals(r.get("hasFullText"))) {
            r.put("firstUrl", BASE + "transfer/send.jspx?dxid=" + r.get("dxid"));
        }
    }

    void register(Map<String, StandInServer.Route> routes) {
        routes.put("/apis/book/search.jspx", r -> search(r, "books", "Pages", "year",
                "all", "title,author,publisher,isbn", "1", "title", "2", "author", "3", "publisher", "4", "isbn"));
        routes.put("/apis/journal/search.jspx", r -> search(r, "journals", "Pages", "year",
                "all", "title,author,kname,keyword,introduce", "1", "title", "2", "author", "3", "kname",
                "4", "introduce", "6", "keyword"));
        routes.put("/apis/chapter/search.jspx", r -> search(r, "chapters", "Pages", null, "all", "title,content"));
        routes.put("/apis/thesis/search.jspx", r -> search(r, "theses", "Pages", null, "all", "title,author"));
        routes.put("/apis/newspaper/search.jspx", r -> search(r, "newspapers", "Pages", "date",
                "0", "title,content,author,from", "1", "title", "2", "content", "4", "from", "5", "author"));
        routes.put("/apis/video/search.jspx", r -> search(r, "videos", "page", null, "all", "title"));
        routes.put("/apis/history/save.jspx", this::history);
        routes.put("/apis/transfer/check.jspx", SearchRoutes::check);
        routes.put("/apis/cover.jspx", SearchRoutes::cover);
    }

    /**
     * One page of the records of a channel matching the request. fields pairs a Field code with
     * the keys it searches; without a Field the first pair's keys are searched. Books and
     * journals are of one language (lang); a cId gives a category whole. The order is by
     * relevance (title matches first) unless Sort 3, Sort pubyear, isort 1 or (newspapers)
     * Sort 1 asks for the newest first by dateKey.
     */
    byte[] search(StandInServer.Request request, String channel, String pageParam, String dateKey,
            String... fields) {
        Map<String, String> p = request.params;
        String sw = gbk(request.query, "sw");
        String allsw = gbk(request.query, "allsw");
        String keys = fields[1];
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i].equals(p.get("Field"))) {
                keys = fields[i + 1];
            }
        }
        final String word = sw == null ? "" : sw.toLowerCase();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : data.get(channel)) {
            if ((p.get("lang") == null || p.get("lang").equals(r.get("lang")))
                    && (p.get("cId") == null || p.get("cId").equals(r.get("cId")))
                    && (p.get("cId") != null || matches(r, keys, word))
                    && (!"y".equals(p.get("bCon")) || allsw == null
                        || matches(r, fields[1], allsw.replace("#,all", "").toLowerCase()))) {
                found.add(r);
            }
        }
        String sort = p.containsKey("Sort") ? p.get("Sort") : p.get("isort");
        if (dateKey != null && ("3".equals(sort) || "pubyear".equals(sort)
                || "1".equals(sort) && !channel.equals("books"))) {
            Collections.sort(found, Comparator.comparing(
                    (Map<String, Object> r) -> String.valueOf(r.get(dateKey))).reversed());
        } else {
            Collections.sort(found, Comparator.comparing(
                    (Map<String, Object> r) -> matches(r, "title", word) ? 0 : 1));
        }
        String page = p.get(pageParam);
        int size = p.containsKey("size") ? Integer.parseInt(p.get("size")) : PAGE_SIZE;
        int from = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * size;
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", found.size());
        answer.put("list", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
        return StandInServer.json(answer);
    }

    static boolean matches(Map<String, Object> r, String keys, String word) {
        for (String key : keys.split(",")) {
            if (r.get(key) != null && String.valueOf(r.get(key)).toLowerCase().contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** A parameter of the raw query decoded as GBK; null when absent. */
    static String gbk(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), GBK);
                }
            }
        }
        return null;
    }

    byte[] history(StandInServer.Request request) {
        history.add(request.params.get("channel") + " " + gbk(request.query, "sw") + " "
                + request.params.get("total"));
        return StandInServer.answer(1, "");
    }

    /** Delivery is for readers who signed in (users.json) only. */
    static byte[] check(StandInServer.Request request) throws IOException {
        List<Map<String, String>> users = StandInServer.read("users.json",
                new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> user : users) {
            if (user.get("uid").equals(request.params.get("uid"))) {
                return StandInServer.answer(1, "");
            }
        }
        return StandInServer.answer(0, "请先登录再使用文献传递");
    }

    /** A cover: a plain PNG in a colour of its id. */
    static byte[] cover(StandInServer.Request request) throws IOException {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int colour = String.valueOf(request.params.get("id")).hashCode() & 0xFFFFFF;
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 80; y++) {
                image.setRGB(x, y, colour);
            }
        }
        request.contentType = "image/png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
