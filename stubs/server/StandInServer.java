package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the library's servers, which can't be reached here: a small HTTP server on this
 * machine that answers the app's requests from its own data in stubs/data. The app reaches it
 * through the JVM's http.proxyHost/http.proxyPort, so every absolute URL the app asks for
 * (http://mc.m.reading.example/...) arrives here whole; routes are chosen by the URL's path.
 */
public class StandInServer {
    /** One endpoint: turns a request into the bytes answered. */
    public interface Route {
        byte[] answer(Request request) throws IOException;
    }

    /** A request as a route sees it: host, path, and the query and form parameters together. */
    public static class Request {
        public String host;
        public String path;
        public Map<String, String> params = new LinkedHashMap<String, String>();
    }

    public static final File DATA = new File("stubs/data");
    private static final Gson GSON = new Gson();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer http;

    /** Starts the server on a free local port and points the JVM's HTTP proxy at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.routes.put("/apis/user/login.jspx", StandInServer::login);
        server.routes.put("/reader/marks.jspx", ReaderMarks::sync);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request();
        request.host = uri.getHost();
        request.path = uri.getPath();
        parse(uri.getRawQuery(), request.params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
        Route route = routes.get(request.path);
        byte[] body = route == null ? null : route.answer(request);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** Checks the reader's name and password against users.json. */
    static byte[] login(Request request) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("result", 0);
        answer.put("errorMsg", "用户名或密码错误");
        List<Map<String, String>> users = read("users.json",
                new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> user : users) {
            if (user.get("loginname").equals(request.params.get("loginname"))
                    && user.get("password").equals(request.params.get("password"))) {
                answer.clear();
                answer.put("result", 1);
                answer.put("uid", user.get("uid"));
                answer.put("name", user.get("name"));
            }
        }
        return json(answer);
    }

    public static <T> T read(String name, Type type) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        }
    }

    public static byte[] json(Object answer) {
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
