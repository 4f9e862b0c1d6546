package a.d.a.e;

import a.d.a.c.OpdsLoader;

import android.os.Handler;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The session with one OPDS site: its address, the login sent with each request (HTTP Basic),
 * the handler told of a refused login (what 1) or a failed connection (what 2), and what the
 * loader found in the last feed: the next page and the search link. sessionKey is the address
 * of the site opened last.
 */
public class OpdsSiteInfo {
    public static String sessionKey;

    public Handler handler;
    public String searchUrl;
    public String siteUrl;
    public String username;
    public String password;
    public OpdsLink searchLink;
    public OpdsLink nextLink;
    /** The search address with {searchTerms}, once known for searchLink. */
    public String searchTemplate;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
        // sessionKey is static, so every instance's setSiteUrl overwrites it and it follows the
        // last site set.
        sessionKey = siteUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public OpdsLink getSearchLink() {
        return searchLink;
    }

    public void setNextLink(OpdsLink nextLink) {
        this.nextLink = nextLink;
    }

    public OpdsLink getNextLink() {
        return nextLink;
    }

    /**
     * The search address of the site: the search link itself, or for an OpenSearch description
     * the Atom template it names, fetched once (the loader does it off the UI thread when it
     * finds the link). Null without a search link or when the description can't be read.
     */
    public synchronized String fetchSearchUrl() {
        // Fetched at most once after a success; synchronized, so concurrent callers wait for the
        // same fetch.
        if (searchTemplate == null && searchLink != null) {
            // With no type, or a type that is not an OpenSearch description, the link itself is
            // the template.
            if (searchLink.type == null || !searchLink.type.contains("opensearchdescription")) {
                searchTemplate = searchLink.url;
            } else {
                try {
                    HttpURLConnection connection = OpdsLoader.open(searchLink.url, username, password);
                    InputStream in = connection.getInputStream();
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);
                    // Every Atom Url element is read, so the last one in the document wins.
                    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                        String type = e == XmlPullParser.START_TAG && "Url".equals(parser.getName())
                                ? parser.getAttributeValue(null, "type") : null;
                        if (type != null && type.contains("atom")) {
                            // A relative template resolves against the description's own address.
                            searchTemplate = new URL(new URL(searchLink.url),
                                    parser.getAttributeValue(null, "template")).toString();
                        }
                    }
                    in.close();
                } catch (Exception e) {
                    // Any failure returns null and leaves searchTemplate unset, so a later call
                    // tries again.
                    return null;
                }
            }
        }
        return searchTemplate;
    }
}
