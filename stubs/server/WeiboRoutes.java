package server;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Sina, Tencent and Renren sign-in pages and posting APIs, for the test users of
 * weibo_users.json. A sign-in page issues a one-time code (Sina) or the token itself (Tencent)
 * in the link to the app's redirect address; the token endpoints answer the user's token. A
 * post is checked (a known token of that site, a text, at most 140 characters on Sina and
 * Tencent, a link on Renren) and recorded in posts, or refused with "error_code" and "error".
 */
public class WeiboRoutes {
    /** The posts taken since the server started: site, uid and text of each. */
    public static final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();

    static void addTo(Map<String, StandInServer.Route> routes) {
        posts.clear();
        codes.clear();
        routes.put("/oauth2/authorize", r -> {
            String code = UUID.randomUUID().toString();
            // No credentials are asked for. Every sign-in is granted as the first sina user,
            // whereas the real page makes the reader log in.
            codes.put(code, user("sina"));
            return page(r.params.get("redirect_uri") + "?code=" + code);
        });
        routes.put("/oauth2/access_token", r -> {
            Map<String, String> user = codes.remove(String.valueOf(r.params.get("code")));
            return user == null ? error("21325", "invalid_grant") : StandInServer.json(Map.of(
                    "access_token", user.get("token"), "expires_in", user.get("expires_in"), "uid", user.get("uid")));
        });
        routes.put("/cgi-bin/oauth2/authorize", r -> {
            Map<String, String> user = user("tencent");
            return page(r.params.get("redirect_uri") + "#access_token=" + user.get("token") + "&expires_in="
                    + user.get("expires_in") + "&openkey=" + user.get("openkey") + "&name=" + user.get("name")
                    + "&nick=" + URLEncoder.encode(user.get("nick"), StandardCharsets.UTF_8));
        });
        // Every request gets the first renren user's token, with or without a code. A real OAuth
        // 2.0 token endpoint refuses a missing or unknown grant.
        routes.put("/oauth/token", r -> StandInServer.json(Map.of(
                "access_token", user("renren").get("token"), "expires_in", user("renren").get("expires_in"))));
        routes.put("/2/statuses/update.json", r -> post(r, "sina", "status"));
        routes.put("/api/t/add", r -> post(r, "tencent", "content"));
        routes.put("/v2/feed/put", r -> post(r, "renren", "message"));
    }

    private static byte[] post(StandInServer.Request r, String site, String field) throws IOException {
        String text = r.params.get(field);
        for (Map<String, String> user : users()) {
            if (!user.get("site").equals(site) || !user.get("token").equals(r.params.get("access_token"))) {
                continue;
            }
            if (text == null || text.isEmpty()) {
                return error("20008", "内容不能为空");
            }
            if (!site.equals("renren") && text.length() > 140) {
                return error("20012", "内容超过140字");
            }
            if (site.equals("renren") && r.params.getOrDefault("targetUrl", "").isEmpty()) {
                return error("invalid_request", "缺少分享链接");
            }
            posts.add(Map.of("site", site, "uid", user.get("uid"), "text", text));
            return StandInServer.json(Map.of("id", posts.size()));
        }
        return error("21332", "access_token 无效");
    }

    private static Map<String, String> user(String site) throws IOException {
        for (Map<String, String> user : users()) {
            if (user.get("site").equals(site)) {
                return user;
            }
        }
        return null;
    }

    private static List<Map<String, String>> users() throws IOException {
        return StandInServer.read("weibo_users.json", new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    /** The sign-in page: its one link is what the reader taps to let the app in. */
    private static byte[] page(String target) {
        return ("<html><body><a href=\"" + target + "\">授权</a></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] error(String code, String message) {
        return StandInServer.json(Map.of("error_code", code, "error", message));
    }
}
