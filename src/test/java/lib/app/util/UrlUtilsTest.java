/*
 * Runs UrlUtils against fixed URLs and a local HttpServer. It checks that query parameters come
 * out decoded and that null or missing input gives null. Keywords are encoded as GBK, while built
 * query strings use UTF-8 and round-trip through getParam. Network availability follows the
 * ConnectivityManager's active network, and a fetch decodes the body by its declared charset and
 * gives null on 404.
 */
package lib.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The URL rules the search and detail screens rest on: the ids read out of result and reader
 * URLs, the GBK keyword, the tracked query strings, the offline check and the HTTP fetches.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void readsParametersOutOfResultAndReaderUrls() {
        // The query holds a percent-escaped value (%2B) and a bare name ("flag") with no '=';
        // neither may break the lookups that follow.
        List<NameValuePair> params = UrlUtils.parseParams("http://h/detail.jsp?dxNumber=123&d=a%2Bb&flag");
        assertEquals("123", UrlUtils.getParamValue(params, "dxNumber"));
        // %2B is decoded, so the value comes back as "a+b".
        assertEquals("a+b", UrlUtils.getValue(params, "d"));
        // A name that is absent, a URL with no query, and a null list each give null rather than
        // throwing.
        assertNull(UrlUtils.getParam(params, "dxid"));
        assertNull(UrlUtils.getParam("http://h/detail.jsp", "d"));
        assertNull(UrlUtils.getParam((List<NameValuePair>) null, "dxid"));
        // A reader URL carrying an escaped page URL: after unescape its dxid is found too.
        String reader = UrlUtils.unescape("http://h/r?url=http%3A//np/read%3Fdxid%3D77%26d%3Dz%u4E2D");
        // unescape decodes both %XX and %uXXXX escapes; here %u4E2D becomes 中.
        assertEquals("http://h/r?url=http://np/read?dxid=77&d=z中", reader);
        // dxid follows a second '?' inside the embedded URL and is still found.
        assertEquals("77", UrlUtils.getQueryParameter(reader, "dxid"));
        assertNull(UrlUtils.unescape(null));
    }

    @Test
    public void encodesKeywordsAndBuildsTrackedQueries() {
        // In GBK, 中 is the two bytes D6 D0, and the space becomes '+' as in form encoding.
        assertEquals("%D6%D0+a", UrlUtils.encode("中 a", "GBK"));
        // A null keyword encodes to the empty string, not "null".
        assertEquals("", UrlUtils.encode(null, "GBK"));
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("title", "a&b=c"));
        pairs.add(new BasicNameValuePair("author", "中"));
        String query = UrlUtils.toQueryString(pairs);
        // Unlike encode with GBK above, the query string uses UTF-8 (中 is E4 B8 AD). '&' and '='
        // inside a value are escaped, so they cannot split a pair.
        assertEquals("title=a%26b%3Dc&author=%E4%B8%AD", query);
        // Reading the built query back returns the original values, so encoding and decoding
        // agree.
        assertEquals("a&b=c", UrlUtils.getParam("x?" + query, "title"));
        assertEquals("中", UrlUtils.getParam("x?" + query, "author"));
    }

    @Test
    public void offlineDeviceHasNoNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // The Robolectric default device has a connected active network.
        assertTrue(UrlUtils.isNetworkAvailable(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network info models an offline device.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(UrlUtils.isNetworkAvailable(context));
    }

    @Test
    public void fetchesBodiesAndFiles() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path: /page gets a GBK body with a matching charset header, and
        // any other path gets 404.
        server.createContext("/", exchange -> {
            byte[] body = "中文".getBytes("GBK");
            boolean found = exchange.getRequestURI().getPath().equals("/page");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=GBK");
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(found ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The body is decoded with the GBK charset named in Content-Type, giving 中文.
            assertEquals("中文", UrlUtils.getContent(base + "/page"));
            assertNull(UrlUtils.getContent(base + "/missing"));
            File file = File.createTempFile("download", ".pdf");
            // downloadTo returns the number of bytes written: 中文 in GBK is 2 x 2 = 4 bytes.
            assertEquals(4, UrlUtils.downloadTo(base + "/page", file));
            assertEquals(4, file.length());
            file.delete();
        } finally {
            server.stop(0);
        }
    }
}
