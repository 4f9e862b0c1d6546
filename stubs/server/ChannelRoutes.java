package server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's recommended lists of the resource channel's home: channel.json names each
 * channel's recommended records by id (dxid, a chapter's book ssid, magId, a newspaper's cId),
 * found in search.json and browse.json. Books, journals and newspapers answer under BookInfo's
 * field names, chapters and theses under SearchResultInfo's, with the links and covers their
 * screens open; start and end (optional, from 0) cut the list, {"total":n,"list":[..]}.
 */
class ChannelRoutes {
    static final Type DATA = new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType();
    final Map<String, List<Map<String, Object>>> lists = new HashMap<String, List<Map<String, Object>>>();

    ChannelRoutes() throws IOException {
        Map<String, List<String>> reco = StandInServer.read("channel.json",
                new TypeToken<Map<String, List<String>>>() {}.getType());
        Map<String, List<Map<String, Object>>> data = StandInServer.read("search.json", DATA);
        data.putAll(StandInServer.<Map<String, List<Map<String, Object>>>>read("browse.json", DATA));
        String[][] sources = { { "book", "books", "dxid" }, { "chapter", "chapters", "ssid" },
                { "journal", "journals", "magId" }, { "newspaper", "newspaper", "cId" }, { "thesis", "theses", "dxid" } };
        for (String[] source : sources) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String id : reco.get(source[0])) {
                for (Map<String, Object> r : data.get(source[1])) {
                    if (id.equals(r.get(source[2]))) {
                        list.add(row(source[0], r));
                    }
                }
            }
            lists.put(source[0], list);
        }
    }

    static Map<String, Object> row(String channel, Map<String, Object> r) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        String cover = SearchRoutes.BASE + "cover.jspx?id=";
        if (channel.equals("book")) {
            for (String key : new String[] { "dxid", "title", "author", "publisher" }) {
                row.put(key, r.get(key));
            }
            row.put("imgLink", cover + r.get("dxid"));
            row.put("detailUrl", SearchRoutes.BASE + "book/detail.jspx?dxNumber=" + r.get("dxid") + "&d=" + r.get("d"));
        } else if (channel.equals("journal")) {
            row.put("magid", r.get("magId"));
            row.put("title", r.get("title"));
            row.put("summary", r.get("publishCycle") + "  ISSN " + r.get("issn"));
            row.put("imgLink", cover + r.get("magId"));
        } else if (channel.equals("newspaper")) {
            row.put("npid", r.get("cId"));
            row.put("title", r.get("name"));
            row.put("summary", r.get("code") + "  ISSN " + r.get("alias"));
            row.put("imgLink", cover + r.get("cId"));
        } else {
            row.putAll(r);
            SearchRoutes.link(row);
            row.put("readUrl", row.get("url")); // a chapter's page in the reader
        }
        return row;
    }

    void register(Map<String, StandInServer.Route> routes) {
        routes.put("/apis/ird/reco.jspx", this::reco);
    }

    byte[] reco(StandInServer.Request request) {
        List<Map<String, Object>> list = lists.get(request.params.get("channel"));
        if (list == null) {
            return null;
        }
        int to = Math.min(number(request.params.get("end"), list.size()), list.size());
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", list.size());
        answer.put("list", list.subList(Math.min(number(request.params.get("start"), 0), to), to));
        return StandInServer.json(answer);
    }

    static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }
}
