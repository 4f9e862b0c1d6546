package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the library's servers, which can't be reached here: a small HTTP server on this
 * machine that answers the app's requests from its own data in stubs/data. The app reaches it
 * through the JVM's http.proxyHost/http.proxyPort, so every absolute URL the app asks for
 * (http://mc.m.reading.example/...) arrives here whole; routes are chosen by the URL's path.
 * Besides the login it serves the library's documents (documents.json: book and journal
 * details, journal page info, newspaper pages, PDF files), the readers' favourites and document
 * delivery, which checks the verify code it issued to the session, the e-mail and the document.
 */
public class StandInServer {
    /** One endpoint: turns a request into the bytes answered. */
    public interface Route {
        byte[] answer(Request request) throws IOException;
    }

    /**
     * A request as a route sees it: host, path, the query and form parameters together, and its
     * cookies; a route may name the answer's content type and set a cookie.
     */
    public static class Request {
        public String host;
        public String path;
        /** The query as sent, for parameters in another charset than UTF-8. */
        public String query;
        public Map<String, String> params = new LinkedHashMap<String, String>();
        public String cookies;
        /** The content type and cookie a route answers with. */
        public String answerType;
        public String setCookie;
        /** The body as sent, for uploads (multipart bodies are not parsed into params). */
        public String contentType;
        public byte[] body;
        /** The request's Authorization header; a route may answer another status and ask for a login. */
        public String authorization;
        public int status = 200;
        public String authenticate;
    }

    public static final File DATA = new File("stubs/data");
    private static final Gson GSON = new Gson();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer http;
    private TlsEntry tls;
    private final Random random = new Random();
    /** The documents by dxid. */
    public final Map<String, Map<String, Object>> documents = new HashMap<String, Map<String, Object>>();
    /** Each reader's favourites by their key (dxid, or a newspaper article's title). */
    public final Map<String, Map<String, Object>> favorites = new ConcurrentHashMap<String, Map<String, Object>>();
    /** The verify code issued to each delivery session. */
    public final Map<String, String> verifyCodes = new ConcurrentHashMap<String, String>();

    /** Starts the server on a free local port and points the JVM's HTTP (and HTTPS) proxy at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.routes.put("/apis/user/login.jspx", StandInServer::login);
        WeiboRoutes.addTo(server.routes);
        new AppsRoutes().register(server.routes);
        new SearchRoutes(server.documents).register(server.routes);
        List<Map<String, Object>> documents = read("documents.json",
                new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> document : documents) {
            server.documents.put((String) document.get("dxid"), document);
        }
        server.routes.put("/apis/book/detail.jspx", server::document);
        server.routes.put("/apis/journal/detail.jspx", server::document);
        server.routes.put("/apis/journal/info.jspx", server::document);
        server.routes.put("/apis/newspaper/page.jspx", server::page);
        server.routes.put("/apis/pdf/get.jspx", server::pdf);
        server.routes.put("/apis/favorite/list.jspx", server::favoriteList);
        server.routes.put("/apis/favorite/add.jspx", server::favoriteAdd);
        server.routes.put("/apis/favorite/remove.jspx", server::favoriteRemove);
        server.routes.put("/apis/transfer/verifycode.jspx", server::verifyCode);
        server.routes.put("/apis/transfer/url.jspx", server::transferUrl);
        server.routes.put("/apis/transfer/send.jspx", server::send);
        new CloudRoutes().register(server.routes);
        BookStoreRoutes.register(server.routes);
        new ServiceRoutes(server).register(server.routes);
        server.routes.put("/reader/marks.jspx", ReaderMarks::sync);
        new BrowseRoutes(server.documents).register(server.routes);
        new ChannelRoutes().register(server.routes);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        server.tls = TlsEntry.open(server::handle);
        return server;
    }

    public void stop() {
        http.stop(0);
        tls.close();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Request request = new Request();
        request.host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        request.path = uri.getPath();
        request.query = uri.getRawQuery();
        parse(uri.getRawQuery(), request.params);
        request.cookies = exchange.getRequestHeaders().getFirst("Cookie");
        request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        request.body = readAll(exchange.getRequestBody());
        if (request.contentType == null || !request.contentType.startsWith("multipart/")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        request.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Route route = routes.get(request.path);
        byte[] body = route == null ? null : route.answer(request);
        if (request.answerType != null) {
            exchange.getResponseHeaders().add("Content-Type", request.answerType);
        }
        if (request.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
        }
        if (request.authenticate != null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", request.authenticate);
        }
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(body == null ? 404 : request.status, body == null || head ? -1 : body.length);
        if (body != null && !head) {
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
                answer.put("email", user.get("email"));
            }
        }
        return json(answer);
    }

    /**
     * A document by its dxid (dxNumber on the detail pages), when its d and language match those
     * asked for: a book's or an article's detail, or an article's page info.
     */
    byte[] document(Request request) {
        Map<String, String> p = request.params;
        Map<String, Object> document = documents.get(p.containsKey("dxNumber") ? p.get("dxNumber") : p.get("dxid"));
        if (document == null || p.containsKey("d") && !p.get("d").equals(document.get("d"))
                || p.containsKey("lang") && !p.get("lang").equals(document.get("lang"))) {
            return null;
        }
        return json(document);
    }

    /** A newspaper article's page. */
    byte[] page(Request request) {
        Map<String, Object> document = documents.get(request.params.get("dxid"));
        if (document == null || document.get("content") == null) {
            return null;
        }
        request.answerType = "text/html; charset=utf-8";
        return ("<html><head><meta charset=\"utf-8\"><title>" + document.get("title")
                + "</title></head><body><h3>" + document.get("title") + "</h3><p>" + document.get("from")
                + "</p>" + document.get("content") + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A document's full text as PDF; for one without, the notice that there is none. */
    byte[] pdf(Request request) throws IOException {
        Map<String, Object> document = documents.get(request.params.get("dxid"));
        if (document == null) {
            return null;
        }
        if (document.get("pdf") == null) {
            request.answerType = "text/plain; charset=utf-8";
            return "该文献暂不提供全文".getBytes(StandardCharsets.UTF_8);
        }
        request.answerType = "application/pdf";
        return Files.readAllBytes(new File(DATA, (String) document.get("pdf")).toPath());
    }

    Map<String, Object> favoritesOf(String uid) {
        Map<String, Object> list = favorites.get(uid);
        if (list == null) {
            list = new ConcurrentHashMap<String, Object>();
            favorites.put(uid, list);
        }
        return list;
    }

    byte[] favoriteList(Request request) {
        return json(Collections.singletonMap("list", favoritesOf(request.params.get("uid")).values()));
    }

    /** Keeps a favourite (the app's JSON of it) for a known reader. */
    byte[] favoriteAdd(Request request) throws IOException {
        String uid = request.params.get("uid");
        List<Map<String, String>> users = read("users.json",
                new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Map<String, String> user : users) {
            if (user.get("uid").equals(uid)) {
                Map<String, Object> favorite = GSON.fromJson(request.params.get("data"),
                        new TypeToken<Map<String, Object>>() {}.getType());
                Object key = favorite.get("dxid") != null ? favorite.get("dxid") : favorite.get("title");
                favoritesOf(uid).put(String.valueOf(key), favorite);
                return answer(1, "");
            }
        }
        return answer(0, "请先登录");
    }

    byte[] favoriteRemove(Request request) {
        favoritesOf(request.params.get("uid")).remove(request.params.get("key"));
        return answer(1, "");
    }

    /** A new verify code for a new delivery session, as a PNG of seven-segment digits. */
    byte[] verifyCode(Request request) throws IOException {
        String session = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        String code = String.format("%04d", random.nextInt(10000));
        verifyCodes.put(session, code);
        request.setCookie = "vsession=" + session + "; Path=/";
        request.answerType = "image/png";
        int[][] segments = { {2, 3, 10, 2}, {12, 5, 2, 9}, {12, 16, 2, 9}, {2, 25, 10, 2},
                {0, 16, 2, 9}, {0, 5, 2, 9}, {2, 14, 10, 2} };
        int[] digits = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };
        BufferedImage image = new BufferedImage(76, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 76; x++) {
            for (int y = 0; y < 30; y++) {
                int lit = 0;
                for (int i = 0; i < 4; i++) {
                    for (int s = 0; s < 7; s++) {
                        int[] r = segments[s];
                        int dx = x - 4 - 18 * i - r[0];
                        int dy = y - r[1];
                        if ((digits[code.charAt(i) - '0'] >> s & 1) != 0 && dx >= 0 && dx < r[2] && dy >= 0 && dy < r[3]) {
                            lit = 1;
                        }
                    }
                }
                image.setRGB(x, y, lit == 1 ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The delivery address of the document with this dxid or title, if it can be delivered. */
    byte[] transferUrl(Request request) {
        Map<String, Object> found = new HashMap<String, Object>();
        for (Map<String, Object> document : documents.values()) {
            if ((document.get("dxid").equals(request.params.get("dxid"))
                    || document.get("title").equals(request.params.get("title")))
                    && document.get("firstUrl") != null) {
                found.put("url", document.get("firstUrl"));
            }
        }
        return json(found);
    }

    /** Delivers a document by e-mail once the session's verify code, the address and the document pass. */
    byte[] send(Request request) {
        Map<String, String> p = request.params;
        Matcher session = Pattern.compile("vsession=([^;]+)").matcher(String.valueOf(request.cookies));
        String code = session.find() ? verifyCodes.remove(session.group(1)) : null;
        if (code == null || !code.equals(p.get("mf.verifycode"))) {
            return answer(2, "验证码错误");
        }
        String email = p.get("mf.email");
        if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return answer(2, "邮箱地址不正确");
        }
        Map<String, Object> document = documents.get(p.get("dxid"));
        if (document == null || !Boolean.TRUE.equals(document.get("hasFullText"))) {
            return answer(2, "该文献暂不提供文献传递");
        }
        // No mail is sent here; the answer only reports the document as sent to the address.
        return answer(1, "《" + document.get("title") + "》已发送到 " + email + "，请查收");
    }

    static byte[] answer(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("message", message);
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
