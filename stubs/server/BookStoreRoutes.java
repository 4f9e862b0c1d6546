package server;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the book store server and its OPDS catalogues, from bookstore.json. On the store's
 * paths it answers JSON: recommendations, the new books and series, the libraries (by group), a
 * library's categories, and the search by keyword, category or series, a page at a time. On
 * /opds it serves the same books as OPDS Atom: a navigation feed by category, acquisition feeds
 * with next links, an OpenSearch description and the search it names, covers (PNG drawn here)
 * and the books as EPUB (zipped here). Hosts starting with "secure." ask for an HTTP Basic login
 * from opdsUsers.
 */
public class BookStoreRoutes {
    static final int PAGE = 5;
    static final String OPDS = "http://opds.example/opds";

    /** bookstore.json. */
    static class Data {
        List<Book> books;
        List<Map<String, Object>> series;
        List<Map<String, Object>> libraries;
        List<Map<String, String>> opdsUsers;
    }

    static class Book {
        String id, title, author, summary, publisher, issued, category;
        int pages, series;
        boolean hot;
    }

    final Data data;

    BookStoreRoutes(Data data) {
        this.data = data;
    }

    static void register(Map<String, StandInServer.Route> routes) throws IOException {
        BookStoreRoutes r = new BookStoreRoutes(StandInServer.read("bookstore.json", Data.class));
        routes.put("/apis/bookstore/recommend.jspx", r::recommend);
        routes.put("/apis/bookstore/books.jspx", r::newBooks);
        routes.put("/apis/bookstore/libraries.jspx", r::libraries);
        routes.put("/apis/bookstore/categories.jspx", r::categories);
        routes.put("/apis/bookstore/search.jspx", r::search);
        routes.put("/opds", r::navigation);
        routes.put("/opds/books", r::feed);
        routes.put("/opds/search", r::feed);
        routes.put("/opds/opensearch.xml", r::openSearch);
        routes.put("/opds/cover", r::cover);
        routes.put("/opds/book", r::epub);
    }

    byte[] recommend(StandInServer.Request r) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        List<Object> hot = new ArrayList<Object>();
        for (Book b : data.books) {
            if (b.hot) {
                hot.add(storeBook(b));
            }
        }
        answer.put("hot", hot);
        answer.put("series", data.series);
        return StandInServer.json(answer);
    }

    /** The series (type 1, with the cover of their first book), then the five latest books. */
    byte[] newBooks(StandInServer.Request r) {
        List<Object> answer = new ArrayList<Object>();
        for (Map<String, Object> s : data.series) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("type", 1);
            item.put("id", s.get("seriesId"));
            item.put("title", s.get("title"));
            for (Book b : data.books) {
                if (b.series == ((Number) s.get("seriesId")).intValue() && !item.containsKey("bookCover")) {
                    item.put("bookCover", OPDS + "/cover?id=" + b.id);
                }
            }
            answer.add(item);
        }
        List<Book> latest = new ArrayList<Book>(data.books);
        latest.sort(Comparator.comparing((Book b) -> b.issued).reversed());
        for (Book b : latest.subList(0, PAGE)) {
            answer.add(storeBook(b));
        }
        return StandInServer.json(answer);
    }

    byte[] libraries(StandInServer.Request r) {
        List<Object> answer = new ArrayList<Object>();
        for (Map<String, Object> library : data.libraries) {
            if (library.get("group").equals(r.params.getOrDefault("group", ""))) {
                answer.add(library);
            }
        }
        return StandInServer.json(answer);
    }

    Set<String> categoryNames() {
        Set<String> names = new LinkedHashSet<String>();
        for (Book b : data.books) {
            names.add(b.category);
        }
        return names;
    }

    byte[] categories(StandInServer.Request r) {
        List<Object> answer = new ArrayList<Object>();
        for (String name : categoryNames()) {
            answer.add(Map.of("name", name));
        }
        return StandInServer.json(answer);
    }

    byte[] search(StandInServer.Request r) {
        List<Book> found = find(r);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("total", found.size());
        List<Object> books = new ArrayList<Object>();
        for (Book b : page(found, r)) {
            books.add(storeBook(b));
        }
        answer.put("books", books);
        return StandInServer.json(answer);
    }

    /** Books matching the keyword (q or keyword: title or author), category and series asked. */
    List<Book> find(StandInServer.Request r) {
        String keyword = r.params.containsKey("q") ? r.params.get("q") : r.params.get("keyword");
        String category = r.params.get("category");
        String series = r.params.get("seriesId");
        List<Book> found = new ArrayList<Book>();
        for (Book b : data.books) {
            if ((keyword == null || b.title.contains(keyword) || b.author.contains(keyword))
                    && (category == null || b.category.equals(category))
                    && (series == null || String.valueOf(b.series).equals(series))) {
                found.add(b);
            }
        }
        return found;
    }

    static List<Book> page(List<Book> books, StandInServer.Request r) {
        int from = (Integer.parseInt(r.params.getOrDefault("page", "1")) - 1) * PAGE;
        return books.subList(Math.min(from, books.size()), Math.min(from + PAGE, books.size()));
    }

    static Map<String, Object> storeBook(Book b) {
        Map<String, Object> book = new LinkedHashMap<String, Object>();
        book.put("type", 0);
        book.put("title", b.title);
        book.put("author", b.author);
        book.put("bookCover", OPDS + "/cover?id=" + b.id);
        book.put("bookPath", OPDS + "/book?id=" + b.id);
        book.put("summary", b.summary);
        book.put("publisher", b.publisher);
        book.put("publishDate", b.issued);
        book.put("pageNumber", b.pages);
        book.put("category", b.category);
        return book;
    }

    /** Null when the host needs no login or the right one came; else a 401 asking for it. */
    byte[] refused(StandInServer.Request r) {
        if (!r.host.startsWith("secure.")) {
            return null;
        }
        for (Map<String, String> user : data.opdsUsers) {
            String pair = user.get("user") + ":" + user.get("password");
            if (("Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)))
                    .equals(r.authorization)) {
                return null;
            }
        }
        r.status = 401;
        r.authenticate = "Basic realm=\"OPDS members\"";
        return "login required".getBytes(StandardCharsets.UTF_8);
    }

    byte[] navigation(StandInServer.Request r) {
        if (refused(r) != null) {
            return refused(r);
        }
        StringBuilder entries = new StringBuilder(navEntry("全部图书", "/opds/books"));
        for (String c : categoryNames()) {
            entries.append(navEntry(c, "/opds/books?category=" + URLEncoder.encode(c, StandardCharsets.UTF_8)));
        }
        return atom(r, "书库", entries, null);
    }

    static String navEntry(String title, String href) {
        return "<entry><title>" + title + "</title><link rel=\"subsection\" href=\"" + href
                + "\" type=\"application/atom+xml;profile=opds-catalog;kind=navigation\"/></entry>";
    }

    /** A page of the books asked (all, a category, or a search), with a next link while more. */
    byte[] feed(StandInServer.Request r) {
        if (refused(r) != null) {
            return refused(r);
        }
        List<Book> found = find(r);
        StringBuilder entries = new StringBuilder();
        for (Book b : page(found, r)) {
            entries.append("<entry><title>").append(esc(b.title)).append("</title><author><name>")
                    .append(esc(b.author)).append("</name></author><summary>").append(esc(b.summary))
                    .append("</summary><dc:publisher>").append(esc(b.publisher)).append("</dc:publisher><dc:issued>")
                    .append(b.issued).append("</dc:issued><link rel=\"http://opds-spec.org/image\" type=\"image/png\"")
                    .append(" href=\"/opds/cover?id=").append(b.id).append("\"/><link rel=\"http://opds-spec.org/")
                    .append("acquisition\" type=\"application/epub+zip\" href=\"/opds/book?id=").append(b.id)
                    .append("\"/></entry>");
        }
        int page = Integer.parseInt(r.params.getOrDefault("page", "1"));
        String next = null;
        if (page * PAGE < found.size()) {
            StringBuilder query = new StringBuilder();
            r.params.put("page", String.valueOf(page + 1));
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&amp;").append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
            next = r.path + query;
        }
        return atom(r, "图书", entries, next);
    }

    static byte[] atom(StandInServer.Request r, String title, CharSequence entries, String next) {
        r.answerType = "application/atom+xml;profile=opds-catalog; charset=utf-8";
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><feed xmlns=\"http://www.w3.org/2005/Atom\""
                + " xmlns:dc=\"http://purl.org/dc/terms/\"><title>" + title + "</title>"
                + "<link rel=\"search\" type=\"application/opensearchdescription+xml\" href=\"/opds/opensearch.xml\"/>"
                + (next == null ? "" : "<link rel=\"next\" type=\"application/atom+xml\" href=\"" + next + "\"/>")
                + entries + "</feed>").getBytes(StandardCharsets.UTF_8);
    }

    byte[] openSearch(StandInServer.Request r) {
        if (refused(r) != null) {
            return refused(r);
        }
        r.answerType = "application/opensearchdescription+xml";
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><OpenSearchDescription"
                + " xmlns=\"http://a9.com/-/spec/opensearch/1.1/\"><ShortName>书库</ShortName>"
                + "<Url type=\"application/atom+xml;profile=opds-catalog\" template=\"/opds/search?q={searchTerms}\"/>"
                + "</OpenSearchDescription>").getBytes(StandardCharsets.UTF_8);
    }

    Book book(StandInServer.Request r) {
        for (Book b : data.books) {
            if (b.id.equals(r.params.get("id"))) {
                return b;
            }
        }
        return null;
    }

    /** A cover in a colour of the book's own. */
    byte[] cover(StandInServer.Request r) throws IOException {
        Book b = book(r);
        if (b == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(62, 86, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(b.id.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 62, 86);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        r.answerType = "image/png";
        return bytes.toByteArray();
    }

    /** The book as an EPUB 2: a title page and a page with its summary. */
    byte[] epub(StandInServer.Request r) throws IOException {
        Book b = book(r);
        if (b == null || refused(r) != null) {
            return b == null ? null : refused(r);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");
            CRC32 crc = new CRC32();
            crc.update(mime);
            first.setMethod(ZipEntry.STORED);
            first.setSize(mime.length);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mime);
            put(zip, "META-INF/container.xml", "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:"
                    + "xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/"
                    + "oebps-package+xml\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\""
                    + " unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier"
                    + " id=\"id\">urn:book:" + b.id + "</dc:identifier><dc:title>" + esc(b.title) + "</dc:title>"
                    + "<dc:creator>" + esc(b.author) + "</dc:creator><dc:language>zh</dc:language></metadata><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"p1\" href=\"p1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                    + "<item id=\"p2\" href=\"p2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"p1\"/><itemref idref=\"p2\"/></spine></package>");
            put(zip, "OEBPS/toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head>"
                    + "<meta name=\"dtb:uid\" content=\"urn:book:" + b.id + "\"/></head><docTitle><text>" + esc(b.title)
                    + "</text></docTitle><navMap><navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>" + esc(b.title)
                    + "</text></navLabel><content src=\"p1.xhtml\"/></navPoint><navPoint id=\"n2\" playOrder=\"2\">"
                    + "<navLabel><text>简介</text></navLabel><content src=\"p2.xhtml\"/></navPoint></navMap></ncx>");
            put(zip, "OEBPS/p1.xhtml", xhtml(b.title, "<h1>" + esc(b.title) + "</h1><p>" + esc(b.author) + "</p>"));
            put(zip, "OEBPS/p2.xhtml", xhtml("简介", "<h2>简介</h2><p>" + esc(b.summary) + "</p>"));
        }
        r.answerType = "application/epub+zip";
        return bytes.toByteArray();
    }

    static String xhtml(String title, String body) {
        return "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    static void put(ZipOutputStream zip, String name, String xml) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
