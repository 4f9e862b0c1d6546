package server;

import server.StandInServer.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's answers for a book's services, from book_services.json and the books of
 * documents.json: the book's reviews, newest first, a page at a time, and a new review, which it
 * keeps (a known book, a reader's name and some text needed); the libraries holding the book by
 * province, also as the catalogue's web page for its ISBN; and page delivery by e-mail, which
 * checks the verify code it issued to the session, the address, the book and the pages (one to
 * 50, counting both ends, within the book).
 */
class ServiceRoutes {
    static class Library {
        String name;
        String province;
        List<String> books;
    }

    static class Data {
        Map<String, List<Map<String, String>>> reviews;
        List<Library> libraries;
    }

    final StandInServer server;
    final Data data;

    ServiceRoutes(StandInServer server) throws IOException {
        this.server = server;
        data = StandInServer.read("book_services.json", Data.class);
    }

    void register(Map<String, StandInServer.Route> routes) {
        routes.put("/apis/book/comments.jspx", this::comments);
        routes.put("/apis/book/review.jspx", this::review);
        routes.put("/apis/book/collected.jspx", this::collected);
        routes.put("/apis/book/opac.jspx", this::opac);
        routes.put("/apis/book/transfer.jspx", this::transfer);
    }

    List<Map<String, String>> reviewsOf(String dxid) {
        return data.reviews.computeIfAbsent(String.valueOf(dxid), k -> new ArrayList<Map<String, String>>());
    }

    byte[] comments(Request request) {
        List<Map<String, String>> all = reviewsOf(request.params.get("dxid"));
        int size = number(request.params.get("pageSize"));
        int from = Math.max(0, Math.min(all.size(), (number(request.params.get("pageNum")) - 1) * size));
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", all.size());
        answer.put("list", all.subList(from, Math.max(from, Math.min(all.size(), from + size))));
        return StandInServer.json(answer);
    }

    byte[] review(Request request) {
        Map<String, String> p = request.params;
        if (!server.documents.containsKey(p.get("dxid")) || p.get("user") == null || p.get("user").isEmpty()
                || p.get("content") == null || p.get("content").trim().isEmpty()) {
            return StandInServer.answer(0, "评论失败");
        }
        Map<String, String> review = new LinkedHashMap<String, String>();
        review.put("userName", p.get("user"));
        review.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        review.put("content", p.get("content"));
        reviewsOf(p.get("dxid")).add(0, review);
        return StandInServer.answer(1, "评论成功");
    }

    /** The names of the libraries holding the book, by province. */
    Map<String, List<String>> holdings(String dxid) {
        Map<String, List<String>> provinces = new LinkedHashMap<String, List<String>>();
        for (Library library : data.libraries) {
            if (library.books.contains(dxid)) {
                provinces.computeIfAbsent(library.province, k -> new ArrayList<String>()).add(library.name);
            }
        }
        return provinces;
    }

    byte[] collected(Request request) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map.Entry<String, List<String>> province : holdings(request.params.get("dxNumber")).entrySet()) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("province", province.getKey());
            item.put("libraries", province.getValue());
            list.add(item);
        }
        return StandInServer.json(Collections.singletonMap("list", list));
    }

    /** The catalogue's page for the book with this ISBN: where it is held. */
    byte[] opac(Request request) {
        for (Map<String, Object> book : server.documents.values()) {
            if (request.params.get("isbn") != null && request.params.get("isbn").equals(book.get("isbn"))) {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                        .append(book.get("title")).append("</title></head><body><h3>").append(book.get("title"))
                        .append("</h3>");
                for (Map.Entry<String, List<String>> province : holdings((String) book.get("dxid")).entrySet()) {
                    html.append("<p>").append(province.getKey()).append("：")
                            .append(String.join("、", province.getValue())).append("</p>");
                }
                request.contentType = "text/html; charset=utf-8";
                return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    byte[] transfer(Request request) {
        Map<String, String> p = request.params;
        Matcher session = Pattern.compile("vsession=([^;]+)").matcher(String.valueOf(request.cookies));
        String code = session.find() ? server.verifyCodes.remove(session.group(1)) : null;
        if (code == null || !code.equals(p.get("fbf.verifycode"))) {
            return StandInServer.answer(2, "验证码错误");
        }
        String email = p.get("fbf.email");
        if (email == null || !email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return StandInServer.answer(2, "邮箱地址不正确");
        }
        Map<String, Object> book = server.documents.get(p.get("fbf.dxid"));
        if (book == null || book.get("pages") == null) {
            return StandInServer.answer(2, "该图书暂不提供文献传递");
        }
        int start = number(p.get("fbf.spage"));
        int end = number(p.get("fbf.epage"));
        if (start < 1 || end > number((String) book.get("pages")) || end - start + 1 < 1 || end - start + 1 > 50) {
            return StandInServer.answer(2, "页码无效");
        }
        // No mail is sent here; the answer only reports the pages as sent to the address.
        return StandInServer.answer(1, "《" + book.get("title") + "》第" + start + "-" + end + "页已发送到 " + email
                + "，请查收");
    }

    static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
