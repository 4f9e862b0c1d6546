package lib.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's one URL helper: encodes search keywords, reads parameters out of result and reader
 * URLs, builds the query strings handed to the tracker, fetches pages and files over HTTP and
 * tells whether the device is online. The names are the ones the screens use; synonyms share
 * one body.
 */
public class UrlUtils {
    /**
     * Group 1 holds the four hex digits of a %uXXXX, group 2 the two of a %XX. The %u form is
     * tried first.
     */
    private static final Pattern ESCAPE = Pattern.compile("%u([0-9a-fA-F]{4})|%([0-9a-fA-F]{2})");
    /**
     * Takes the name out of a Content-Type like "text/html; charset=GBK", in any letter case.
     */
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);

    /** s encoded for a URL in the given charset ("GBK" for the search server); "" for null. */
    public static String encode(String s, String charset) {
        // Spaces become '+', and an unknown charset name makes Charset.forName throw.
        return s == null ? "" : URLEncoder.encode(s, Charset.forName(charset));
    }

    public static String encode(String s) {
        return encode(s, "UTF-8");
    }

    /**
     * Every name=value after the first '?', split at '&' and at any further '?' (so the
     * parameters of a URL nested in the query are found too); values URL-decoded as UTF-8.
     */
    public static List<NameValuePair> parseParams(String url) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null URL or one without '?' gives an empty list, never null.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // For "a?x=1&u=b?y=2" this yields x=1, u=b and y=2.
        for (String part : url.substring(start + 1).split("[&?]")) {
            int eq = part.indexOf('=');
            // Parts without '=' or with an empty name are dropped, while "k=" keeps k with an
            // empty value.
            if (eq > 0) {
                params.add(new BasicNameValuePair(part.substring(0, eq), decode(part.substring(eq + 1))));
            }
        }
        return params;
    }

    public static List<NameValuePair> parseQuery(String url) {
        return parseParams(url);
    }

    /** The value of the first parameter called name, or null. */
    public static String getParam(List<NameValuePair> params, String name) {
        if (params != null) {
            for (NameValuePair param : params) {
                if (param.getName().equals(name)) {
                    return param.getValue();
                }
            }
        }
        return null;
    }

    public static String getParamValue(List<NameValuePair> params, String name) {
        return getParam(params, name);
    }

    public static String getValue(List<NameValuePair> params, String name) {
        return getParam(params, name);
    }

    public static String getParam(String url, String name) {
        return getParam(parseParams(url), name);
    }

    public static String getParameter(String url, String name) {
        return getParam(url, name);
    }

    public static String getQueryParameter(String url, String name) {
        return getParam(url, name);
    }

    /** name=value pairs joined with '&', values URL-encoded as UTF-8. */
    public static String toQueryString(List<NameValuePair> params) {
        return URLEncodedUtils.format(params, "UTF-8");
    }

    public static String buildQuery(List<NameValuePair> params) {
        return toQueryString(params);
    }

    public static String buildParams(List<NameValuePair> params) {
        return toQueryString(params);
    }

    public static String buildUrl(List<NameValuePair> params) {
        return toQueryString(params);
    }

    /** JavaScript's unescape: %uXXXX and %XX become the character of that code; null stays null. */
    public static String unescape(String s) {
        if (s == null) {
            return null;
        }
        Matcher m = ESCAPE.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Sequences the pattern doesn't match, such as %zz or a lone %, stay as they are.
            String hex = m.group(1) != null ? m.group(1) : m.group(2);
            // quoteReplacement keeps a decoded dollar sign or backslash from being read as a group
            // reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(hex, 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The body of a GET, in the charset the server names (UTF-8 if none); null on failure. */
    public static String getContent(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // getInputStream throws on HTTP error statuses, so those also end in null.
                copy(conn.getInputStream(), out);
                String type = conn.getContentType();
                Matcher m = CHARSET.matcher(type == null ? "" : type);
                // An unknown charset name throws UnsupportedEncodingException, an IOException, so
                // it gives null too.
                return out.toString(m.find() ? m.group(1) : "UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            // Any I/O failure returns null, a malformed URL included.
            return null;
        }
    }

    /** Saves the body of a GET into dest and returns its length in bytes. */
    public static long downloadTo(String url, File dest) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The file is created or truncated first, and on failure a partial file stays.
        try (OutputStream out = new FileOutputStream(dest)) {
            return copy(conn.getInputStream(), out);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Records a search with the server: the URL carries the channel, the keyword and the number
     * of results. Called from the search threads; the answer is not needed.
     */
    public static void saveSearchHistory(String url) {
        // Blocks on the network. The answer is dropped and failures pass silently.
        getContent(url);
    }

    public static void saveCache(String url) {
        saveSearchHistory(url);
    }

    public static void writeCache(String url) {
        saveSearchHistory(url);
    }

    private static String decode(String s) {
        try {
            // '+' becomes a space, and a malformed escape leaves the value as it came.
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        long total = 0;
        try (InputStream input = in) {
            byte[] buf = new byte[8192];
            // total counts the bytes written, e.g. 8192 + 8192 + 3616 for a 20000-byte body,
            // though reads may come in smaller pieces.
            for (int n; (n = input.read(buf)) != -1; total += n) {
                out.write(buf, 0, n);
            }
        }
        return total;
    }
}
