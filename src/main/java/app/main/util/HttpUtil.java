package app.main.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * GET for the message center and the loaders. With supportCookie the request sends the cookies
 * earlier answers set (one store for the whole app) and keeps the ones this answer sets, so a
 * server session lasts across requests. A status other than 200 is an IOException.
 */
public class HttpUtil {
	/**
	 * Shared by all calls; its default policy keeps only cookies from the server that set them.
	 */
	private static final CookieManager COOKIES = new CookieManager();

	public static String get(String url, boolean supportCookie) throws IOException {
		URI uri = URI.create(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (supportCookie) {
				// Added before getResponseCode, which connects; request headers can't be set after
				// that.
				for (Map.Entry<String, List<String>> header : COOKIES.get(uri,
						conn.getRequestProperties()).entrySet()) {
					for (String value : header.getValue()) {
						conn.addRequestProperty(header.getKey(), value);
					}
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// Thrown before cookies are stored, so a refused answer's cookies are not kept.
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			if (supportCookie) {
				COOKIES.put(uri, conn.getHeaderFields());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the answer declares.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
