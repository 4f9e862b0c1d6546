package server;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's answers for the web apps, the micro videos and the message center, from
 * webapps.json, videos.json and messages.json, in the app's {"result", "errorMsg", "msg"} form.
 * A message's body goes only to the reader it is addressed to, and the server records it as
 * read for that reader, so the reader's list shows it read from then on.
 */
class AppsRoutes {
    static final int PAGE_SIZE = 10;

    static class Message {
        long id;
        String uid;
        String title;
        Map<String, String> category;
        int type;
        String content;
    }

    static class Item {
        int id;
        int schoolid;
        int cateId;
        int type;
        String name;
        String url;
        String page;
        String title;
        String fileName;
    }

    static class Videos {
        List<Item> categories;
        List<Item> videos;
    }

    final List<Message> messages;
    final List<Item> webApps;
    final Videos videos;
    final Set<String> read = ConcurrentHashMap.newKeySet();

    AppsRoutes() throws IOException {
        messages = StandInServer.read("messages.json",
                new com.google.gson.reflect.TypeToken<List<Message>>() {}.getType());
        webApps = StandInServer.read("webapps.json",
                new com.google.gson.reflect.TypeToken<List<Item>>() {}.getType());
        videos = StandInServer.read("videos.json", Videos.class);
    }

    void register(Map<String, StandInServer.Route> routes) {
        routes.put("/apis/message/messageList.jspx", this::messageList);
        routes.put("/apis/message/messageDetail.jspx", this::messageDetail);
        routes.put("/apis/webapp/list.jspx", this::webAppList);
        for (final Item app : webApps) {
            routes.put(URI.create(app.url).getPath(), r -> app.page.getBytes(StandardCharsets.UTF_8));
        }
        routes.put("/apis/video/categories.jspx", r -> list(videos.categories));
        routes.put("/apis/video/list.jspx", this::videoList);
    }

    /** The headers of the messages addressed to uid, each with whether uid has read it. */
    byte[] messageList(StandInServer.Request request) {
        String uid = request.params.get("uid");
        if (uid == null || uid.isEmpty()) {
            return error("请先登录");
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Message m : messages) {
            if (m.uid.equals(uid)) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", m.id);
                row.put("title", m.title);
                row.put("category", m.category);
                row.put("read", read.contains(uid + "/" + m.id));
                rows.add(row);
            }
        }
        return list(rows);
    }

    /** One message's body, for its own reader only; the message is then read. */
    byte[] messageDetail(StandInServer.Request request) {
        String uid = request.params.get("uid");
        for (Message m : messages) {
            if (String.valueOf(m.id).equals(request.params.get("id")) && m.uid.equals(uid)) {
                read.add(uid + "/" + m.id);
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("id", m.id);
                body.put("type", m.type);
                body.put("content", m.content);
                Map<String, Object> answer = new LinkedHashMap<String, Object>();
                answer.put("result", 1);
                answer.put("msg", body);
                return StandInServer.json(answer);
            }
        }
        return error("消息不存在");
    }

    /** The web apps of the school asked for, without their pages. */
    byte[] webAppList(StandInServer.Request request) {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Item app : webApps) {
            if (String.valueOf(app.schoolid).equals(request.params.get("schoolid"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("id", app.id);
                row.put("name", app.name);
                row.put("url", app.url);
                rows.add(row);
            }
        }
        return list(rows);
    }

    /** One page (page=1, 2 ...; PAGE_SIZE each) of the videos of a category and type. */
    byte[] videoList(StandInServer.Request request) {
        List<Item> found = new ArrayList<Item>();
        for (Item v : videos.videos) {
            if (String.valueOf(v.cateId).equals(request.params.get("cateId"))
                    && String.valueOf(v.type).equals(request.params.get("type"))) {
                found.add(v);
            }
        }
        String page = request.params.get("page");
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
        return list(found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size())));
    }

    static byte[] list(List<?> rows) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", 1);
        answer.put("msg", rows);
        return StandInServer.json(answer);
    }

    static byte[] error(String reason) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", 0);
        answer.put("errorMsg", reason);
        return StandInServer.json(answer);
    }
}
