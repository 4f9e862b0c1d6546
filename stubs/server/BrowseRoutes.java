package server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The stand-in's browsing over browse.json: the channels' category lists (the newspapers' paged),
 * a journal category's journals of one language, a journal's articles newest first, its years, a
 * year's issues and an issue's articles; a newspaper's latest issue, the years, months (1 to 12)
 * and days it has issues on, and one day's articles. Lists answer {"total":n,"list":[..]} under
 * the app's model field names. Articles and newspaper articles get their links as SearchRoutes
 * makes them and join the server's documents, so their details and pages open; journals get a
 * cover there.
 */
class BrowseRoutes {
    static final int PAGE_SIZE = 10;

    final Map<String, List<Map<String, Object>>> data;

    BrowseRoutes(Map<String, Map<String, Object>> documents) throws IOException {
        data = StandInServer.read("browse.json",
                new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        for (String set : new String[] { "articles", "issues" }) {
            for (Map<String, Object> r : data.get(set)) {
                r.put("d", "d" + r.get("dxid"));
                if (r.get("date") != null) {
                    int[] date = ymd((String) r.get("date"));
                    r.put("year", String.valueOf(date[0]));
                    r.put("qiHao", date[1] + "月" + date[2] + "日");
                } else {
                    r.put("kname", journal((String) r.get("magId")).get("title"));
                }
                SearchRoutes.link(r);
                documents.put((String) r.get("dxid"), r);
            }
        }
        for (Map<String, Object> r : data.get("journals")) {
            r.put("coverUrl", SearchRoutes.BASE + "cover.jspx?id=" + r.get("magId"));
        }
    }

    void register(Map<String, StandInServer.Route> routes) {
        routes.put("/apis/category/list.jspx", r -> page(data.get(r.params.get("channel")), r.params.get("page"), PAGE_SIZE));
        routes.put("/apis/journal/list.jspx", r -> page(select("journals", "cId", r.params.get("cId"),
                "lang", r.params.get("lang")), r.params.get("page"), PAGE_SIZE));
        routes.put("/apis/journal/articles.jspx", r -> page(newest(select("articles", "magId", r.params.get("magid"))),
                r.params.get("page"), 8));
        routes.put("/apis/journal/years.jspx", this::catalog);
        routes.put("/apis/journal/issue.jspx", this::issue);
        routes.put("/apis/newspaper/issues.jspx", this::latestIssue);
        routes.put("/apis/newspaper/calendar.jspx", this::calendar);
        routes.put("/apis/newspaper/day.jspx", this::day);
    }

    /**
     * A journal's years, newest first, each pointing here with its year; with a year, that
     * year's issues, each pointing at its articles (Chinese by magid and qiHao, foreign by jourid,
     * year and issue name, as the app reads them).
     */
    byte[] catalog(StandInServer.Request request) {
        String magId = request.params.get("magid");
        String year = request.params.get("year");
        boolean foreign = "en".equals(journal(magId).get("lang"));
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : newest(select("articles", "magId", magId, "year", year))) {
            String name = year == null ? (String) r.get("year") : issueName(r, foreign);
            String url = year == null ? "apis/journal/years.jspx?magid=" + magId + "&year=" + name
                    : foreign ? "apis/journal/issue.jspx?lang=en&jourid=" + magId + "&year=" + year + "&issue=" + name + "&Pages=1"
                    : "apis/journal/issue.jspx?magid=" + magId + "&year=" + year + "&qiHao=" + r.get("qiHao") + "&Pages=1";
            if (list.isEmpty() || !list.get(list.size() - 1).get("name").equals(name)) {
                Map<String, Object> entry = new LinkedHashMap<String, Object>();
                entry.put("name", name);
                entry.put("url", url);
                list.add(entry);
            }
        }
        return page(list, null, 0);
    }

    /** The articles of one issue, paged by Pages. */
    byte[] issue(StandInServer.Request request) {
        Map<String, String> p = request.params;
        String magId = p.containsKey("magid") ? p.get("magid") : p.get("jourid");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : select("articles", "magId", magId, "year", p.get("year"), "qiHao", p.get("qiHao"))) {
            if (p.get("issue") == null || p.get("issue").equals(issueName(r, true))) {
                found.add(r);
            }
        }
        return page(found, p.get("Pages"), PAGE_SIZE);
    }

    /** The articles of a newspaper's newest day, paged 8 at a time. */
    byte[] latestIssue(StandInServer.Request request) {
        List<Map<String, Object>> all = select("issues", "npid", request.params.get("npid"));
        String latest = "";
        for (Map<String, Object> r : all) {
            latest = latest.compareTo((String) r.get("date")) > 0 ? latest : (String) r.get("date");
        }
        return page(select("issues", "npid", request.params.get("npid"), "date", latest), request.params.get("page"), 8);
    }

    /** The years a newspaper has issues in; with a year its months; with a month too its days. */
    byte[] calendar(StandInServer.Request request) {
        Map<String, String> p = request.params;
        int level = p.get("year") == null ? 0 : p.get("month") == null ? 1 : 2;
        int[] asked = { level > 0 ? Integer.parseInt(p.get("year")) : 0, level > 1 ? Integer.parseInt(p.get("month")) : 0 };
        TreeSet<Integer> found = new TreeSet<Integer>();
        for (Map<String, Object> r : select("issues", "npid", p.get("npid"))) {
            int[] date = ymd((String) r.get("date"));
            if ((level < 1 || date[0] == asked[0]) && (level < 2 || date[1] == asked[1])) {
                found.add(date[level]);
            }
        }
        return page(new ArrayList<Integer>(found), null, 0);
    }

    /** One day's articles of a newspaper (date as y-m-d, unpadded), paged by Pages. */
    byte[] day(StandInServer.Request request) {
        int[] asked = ymd(request.params.get("date"));
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : select("issues", "npid", request.params.get("npid"))) {
            if (Arrays.equals(asked, ymd((String) r.get("date")))) {
                found.add(r);
            }
        }
        return page(found, request.params.get("Pages"), PAGE_SIZE);
    }

    /** The records of a set whose fields equal the values given (a null value matches all). */
    List<Map<String, Object>> select(String set, String... pairs) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : data.get(set)) {
            boolean match = true;
            for (int i = 0; i < pairs.length; i += 2) {
                match &= pairs[i + 1] == null || pairs[i + 1].equals(r.get(pairs[i]));
            }
            if (match) {
                found.add(r);
            }
        }
        return found;
    }

    Map<String, Object> journal(String magId) {
        List<Map<String, Object>> found = select("journals", "magId", magId);
        return found.isEmpty() ? new LinkedHashMap<String, Object>() : found.get(0);
    }

    /** Newest issue first. */
    static List<Map<String, Object>> newest(List<Map<String, Object>> list) {
        list.sort(Comparator.comparing((Map<String, Object> r) -> Integer.parseInt((String) r.get("year")) * 100
                + Integer.parseInt((String) r.get("qiHao"))).reversed());
        return list;
    }

    static String issueName(Map<String, Object> r, boolean foreign) {
        return foreign ? "No." + r.get("qiHao") : "第" + r.get("qiHao") + "期";
    }

    static int[] ymd(String date) {
        String[] parts = date.split("-");
        return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
    }

    /** One page (from 1) of size; the whole list when no page is asked for. */
    static byte[] page(List<?> list, String page, int size) {
        int from = page == null || page.isEmpty() ? 0 : (Integer.parseInt(page) - 1) * size;
        int to = page == null || page.isEmpty() ? list.size() : from + size;
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", list.size());
        answer.put("list", list.subList(Math.min(from, list.size()), Math.min(to, list.size())));
        return StandInServer.json(answer);
    }
}
