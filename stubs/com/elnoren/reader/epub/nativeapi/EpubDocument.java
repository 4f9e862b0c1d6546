package com.elnoren.reader.epub.nativeapi;

import lib.common.reader.epub.ReaderEventCallback;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the native EPUB engine (a JNI library that is not rebuilt here), with only what the
 * reader calls. Plain Java: it opens the EPUB zip (META-INF/container.xml, the package's spine,
 * the NCX or nav table of contents), reads each spine file as plain text, breaks it into lines
 * and pages for the page size and font it is given, draws a page's lines plainly onto a Bitmap,
 * and lays out every chapter on a thread of its own, telling its listener 0 (started),
 * 5 (percent done) and 3 (finished), or 4 with the error.
 */
public class EpubDocument {
    static final EpubDocument INSTANCE = new EpubDocument();

    ReaderEventCallback listener;
    ZipFile zip;
    final List<String> spine = new ArrayList<>();
    String[] texts;
    int[][][] lines;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int width;
    Rect box = new Rect(0, 0, 1, 1);
    float lineHeight = 1;
    int perPage = 1;
    int generation;

    public static EpubDocument get() {
        return INSTANCE;
    }

    public void setOnEventListener(ReaderEventCallback listener) {
        this.listener = listener;
    }

    public ReaderEventCallback getOnEventListener() {
        return listener;
    }

    /** Opens the book; the root's children are the table of contents. */
    public synchronized Catalog openDocument(String path) throws IOException {
        closeDocument();
        zip = new ZipFile(path);
        try {
            String opf = attribute("META-INF/container.xml", "rootfile", "full-path").get(0)[0];
            List<String[]> items = attribute(opf, "item", "id", "href", "properties");
            Map<String, String> hrefs = new HashMap<>();
            String toc = null;
            for (String[] item : items) {
                hrefs.put(item[0], resolve(opf, item[1]));
                if (item[2] != null && item[2].contains("nav") || item[1].endsWith(".ncx")) {
                    toc = resolve(opf, item[1]);
                }
            }
            for (String[] ref : attribute(opf, "itemref", "idref")) {
                spine.add(hrefs.get(ref[0]));
            }
            texts = new String[spine.size()];
            lines = new int[spine.size()][][];
            Catalog root = new Catalog();
            root.children = toc == null ? new Catalog[0] : toc(toc);
            return root;
        } catch (Exception e) {
            closeDocument();
            throw new IOException("not an EPUB: " + path, e);
        }
    }

    public synchronized void closeDocument() {
        generation++;
        spine.clear();
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
            zip = null;
        }
    }

    public synchronized int getChapterCount() {
        return spine.size();
    }

    /** Page size, the text box inside it, text size in px and font family (null: default). */
    public synchronized void setLayout(int width, int height, Rect box, float textSize, String font) {
        generation++;
        this.width = width;
        this.box = new Rect(box);
        paint.setTextSize(textSize);
        paint.setTypeface(font == null ? Typeface.DEFAULT : Typeface.create(font, Typeface.NORMAL));
        lineHeight = textSize * 1.5f;
        perPage = Math.max(1, (int) (this.box.height() / lineHeight));
        if (lines != null) {
            lines = new int[lines.length][][];
        }
    }

    /** Lays out every chapter on a thread, telling the listener how far it got. */
    public void startLayout() {
        final int run;
        final int count;
        synchronized (this) {
            run = ++generation;
            count = spine.size();
        }
        event(0, null);
        new Thread() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < count; i++) {
                        synchronized (EpubDocument.this) {
                            if (run != generation) {
                                return;
                            }
                            lines(i);
                        }
                        event(5, String.valueOf((i + 1) * 100f / count));
                    }
                    if (run == generation) {
                        event(3, null);
                    }
                } catch (Exception e) {
                    event(4, e.toString());
                }
            }
        }.start();
    }

    public synchronized int getPageCount(int file) throws IOException {
        return (lines(file).length + perPage - 1) / perPage;
    }

    /** The page the bookmark's start falls on. */
    public synchronized int getPageNumber(Bookmark bookmark) throws IOException {
        int[][] all = lines(bookmark.fileId);
        int line = 0;
        while (line < all.length - 1 && all[line][1] <= bookmark.start) {
            line++;
        }
        return line / perPage + 1;
    }

    /** Draws the page's lines onto the bitmap; the answer names the page and its range. */
    public synchronized Catalog drawPage(int file, int page, Bitmap bitmap, int color) throws IOException {
        int[][] all = lines(file);
        String text = texts[file];
        int first = Math.min((page - 1) * perPage, all.length - 1);
        int last = Math.min(first + perPage, all.length) - 1;
        Canvas canvas = new Canvas(bitmap);
        paint.setColor(color);
        float y = box.top + paint.getTextSize();
        Catalog catalog = new Catalog();
        for (int i = first; i <= last; i++, y += lineHeight) {
            canvas.drawText(text, all[i][0], all[i][1], box.left, y, paint);
            if (catalog.title == null && all[i][1] > all[i][0]) {
                catalog.title = text.substring(all[i][0], Math.min(all[i][1], all[i][0] + 40)).trim();
            }
        }
        catalog.bookmark = new Bookmark();
        catalog.bookmark.fileId = file;
        catalog.bookmark.pageNumber = page;
        catalog.bookmark.start = all[first][0];
        catalog.bookmark.end = all[last][1];
        return catalog;
    }

    void event(int type, String data) {
        ReaderEventCallback l = listener;
        if (l != null) {
            l.onEvent(type, data);
        }
    }

    /** The chapter's lines as {start, end} in its text, made on first use for this layout. */
    int[][] lines(int file) throws IOException {
        if (lines[file] != null) {
            return lines[file];
        }
        if (texts[file] == null) {
            String html = read(spine.get(file));
            int body = html.indexOf("<body");
            html = html.substring(body < 0 ? 0 : html.indexOf('>', body) + 1);
            html = html.substring(0, html.contains("</body>") ? html.indexOf("</body>") : html.length());
            texts[file] = Html.fromHtml(html).toString().replace("\uFFFC", "").trim();
        }
        String text = texts[file];
        float max = box.width();
        List<int[]> list = new ArrayList<>();
        int start = 0;
        for (String paragraph : text.split("\n", -1)) {
            int end = start + paragraph.length();
            int at = start;
            do {
                int lo = Math.min(1, end - at);
                int hi = end - at;
                while (lo < hi) {
                    int mid = (lo + hi + 1) / 2;
                    if (paint.measureText(text, at, at + mid) <= max) {
                        lo = mid;
                    } else {
                        hi = mid - 1;
                    }
                }
                int space = text.lastIndexOf(' ', at + lo);
                if (at + lo < end && space > at) {
                    lo = space + 1 - at;
                }
                list.add(new int[]{at, at + lo});
                at += lo;
            } while (at < end);
            start = end + 1;
        }
        return lines[file] = list.toArray(new int[0][]);
    }

    String read(String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        return new String(readAll(zip.getInputStream(entry)), "UTF-8");
    }

    static byte[] readAll(java.io.InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** For each tag of that name in the file, the values of those attributes. */
    List<String[]> attribute(String name, String tag, String... keys) throws Exception {
        List<String[]> found = new ArrayList<>();
        XmlPullParser parser = parser(name);
        for (int t = parser.getEventType(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
            if (t == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
                String[] values = new String[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    values[i] = parser.getAttributeValue(null, keys[i]);
                }
                found.add(values);
            }
        }
        return found;
    }

    XmlPullParser parser(String name) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new java.io.StringReader(read(name)));
        return parser;
    }

    /** Entries of an NCX (navPoint: text, then content src) or a nav document (a href: text). */
    Catalog[] toc(String name) throws Exception {
        List<Catalog> entries = new ArrayList<>();
        XmlPullParser parser = parser(name);
        StringBuilder label = new StringBuilder();
        String href = null;
        int depth = 0;
        for (int t = parser.getEventType(); t != XmlPullParser.END_DOCUMENT; t = parser.next()) {
            String tag = parser.getName();
            if (t == XmlPullParser.START_TAG) {
                if (tag.equals("navPoint") || tag.equals("ol")) {
                    depth++;
                } else if (tag.equals("text") || tag.equals("a")) {
                    label.setLength(0);
                    href = parser.getAttributeValue(null, "href");
                }
                if (tag.equals("content")) {
                    href = parser.getAttributeValue(null, "src");
                }
            } else if (t == XmlPullParser.TEXT) {
                label.append(parser.getText());
            } else if (t == XmlPullParser.END_TAG) {
                if (tag.equals("navPoint") || tag.equals("ol")) {
                    depth--;
                }
            }
            if (href != null && (t == XmlPullParser.START_TAG && tag.equals("content")
                    || t == XmlPullParser.END_TAG && tag.equals("a"))) {
                int file = spine.indexOf(resolve(name, href.replaceAll("#.*", "")));
                if (file >= 0) {
                    Catalog entry = new Catalog();
                    entry.title = label.toString().trim();
                    entry.level = depth - 1;
                    entry.bookmark = new Bookmark();
                    entry.bookmark.fileId = file;
                    entries.add(entry);
                }
                href = null;
            }
        }
        return entries.toArray(new Catalog[0]);
    }

    /** A zip path for href as written in the file at base. */
    static String resolve(String base, String href) {
        return URI.create("/" + base).resolve(href).getPath().substring(1);
    }
}
