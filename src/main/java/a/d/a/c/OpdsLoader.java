/*
 * Runs on an AsyncTask: doInBackground connects with the login in siteInfo and either reports a
 * refused login or streams the body through parse, whose publishProgress calls reach
 * onProgressUpdate and then callback.onItem on the UI thread. onPostExecute then passes the result
 * to callback.onFinished. siteInfo is read and written from the background thread (search link,
 * search template, next link), so setSiteInfo and setCallback must come before execute. The
 * callback's Maps hold an OpdsBook that later tags in the same entry may still fill in.
 */
package a.d.a.c;

import a.d.a.e.OpdsBook;
import a.d.a.e.OpdsLink;
import a.d.a.e.OpdsSiteInfo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of an OPDS catalogue (an Atom feed) with the site's login and hands each entry
 * to the callback as a Map {"data": OpdsBook}, then reports the end. The feed's next-page and
 * search links go into the site info. A refused login (401) sends the site's handler message 1
 * with {"message": the realm, "path": the address}; a failed connection sends message 2.
 */
public class OpdsLoader extends AsyncTask<String, Object, Boolean> {

    /** Told on the UI thread of each entry, then of the end (false when nothing was read). */
    public interface Callback {
        /**
         * data is the Map built in parse; it is delivered only while the task is not cancelled.
         */
        void onItem(Object data);

        /**
         * Receives true only when the response was not 401 and the whole body parsed without an
         * exception. AsyncTask calls onCancelled instead of onPostExecute after a cancel, so a
         * cancelled load never reaches this.
         */
        void onFinished(boolean loaded);
    }

    public Context context;
    public Callback callback;
    /**
     * Must be set before execute: doInBackground dereferences it at once, and its catch block does
     * too.
     */
    public OpdsSiteInfo siteInfo;

    public OpdsLoader(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSiteInfo(OpdsSiteInfo siteInfo) {
        this.siteInfo = siteInfo;
    }

    /**
     * AsyncTask reaches FINISHED only after onPostExecute or onCancelled has run.
     */
    public boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }

    /** A connection to url, sending user and password by HTTP Basic when user is given. */
    public static HttpURLConnection open(String url, String user, String password) throws IOException {
        // No request is sent here; it goes out at the first getResponseCode or getInputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (user != null) {
            String pair = user + ":" + password;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        return connection;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        try {
            HttpURLConnection connection = open(urls[0], siteInfo.username, siteInfo.password);
            // HttpURLConnection follows same-protocol redirects by default, so the code and the
            // later getURL refer to the final address.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                String realm = connection.getHeaderField("WWW-Authenticate");
                Map<String, String> login = new HashMap<String, String>();
                // Takes the text between the first and the last double quote, so the header Basic
                // realm="My Books" gives "My Books". A header with no quote gives a null message.
                login.put("message", realm != null && realm.contains("\"")
                        ? realm.substring(realm.indexOf('"') + 1, realm.lastIndexOf('"')) : null);
                login.put("path", urls[0]);
                // The login prompt runs on the handler's thread. Returning false makes onFinished
                // report that nothing was read.
                siteInfo.handler.obtainMessage(1, login).sendToTarget();
                return false;
            }
            InputStream in = connection.getInputStream();
            try {
                parse(in, connection.getURL());
            } finally {
                in.close();
            }
            // The search link may have been stored by this page or by an earlier one. The address
            // is fetched here, still on the background thread.
            if (siteInfo.searchLink != null) {
                siteInfo.fetchSearchUrl();
            }
            return true;
        } catch (Exception e) {
            // This also covers a bad URL, a failed read and malformed XML, as well as errors in
            // parse and fetchSearchUrl.
            siteInfo.handler.sendEmptyMessage(2);
            return false;
        }
    }

    /** Entries go out one by one; the feed's own links are read outside entries. */
    public final void parse(InputStream in, URL base) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        OpdsBook book = null;
        OpdsLink next = null;
        // A cancel ends the loop early, but the next link seen so far is still stored below.
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT && !isCancelled(); e = parser.next()) {
            String name = parser.getName();
            // The entry is published only at its end tag, once all its children are read. Setting
            // book back to null makes any later link count as a link of the feed.
            if (e == XmlPullParser.END_TAG && "entry".equals(name)) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("data", book);
                publishProgress(item);
                book = null;
            } else if (e != XmlPullParser.START_TAG) {
                continue;
            } else if ("entry".equals(name)) {
                book = new OpdsBook();
            } else if ("link".equals(name)) {
                // String.valueOf turns a missing rel into "null", so the equals and contains calls
                // below cannot throw.
                String rel = String.valueOf(parser.getAttributeValue(null, "rel"));
                String type = parser.getAttributeValue(null, "type");
                OpdsLink link = new OpdsLink(
                        new URL(base, parser.getAttributeValue(null, "href")).toString(), type, rel);
                if (book == null && rel.equals("next")) {
                    next = link;
                } else if (book == null && rel.equals("search")) {
                    // The template is cleared only when the search address changes, so a template
                    // fetched earlier survives repeated pages that share that address.
                    if (siteInfo.searchLink == null || !siteInfo.searchLink.url.equals(link.url)) {
                        siteInfo.searchLink = link;
                        siteInfo.searchTemplate = null;
                    }
                } else if (book != null && rel.contains("opds-spec.org/image")) {
                    // Both the thumbnail and the full image rel contain this text; the first such
                    // link in the entry is the one kept.
                    if (book.coverLink == null) {
                        book.coverLink = link;
                    }
                } else if (book != null && (rel.contains("opds-spec.org/acquisition")
                        || book.sourceLink == null && type != null && type.contains("atom+xml"))) {
                    book.sourceLink = link;
                }
            } else if (book != null && !"xhtml".equals(parser.getAttributeValue(null, "type"))) {
                if ("title".equals(name)) {
                    book.title = parser.nextText().trim();
                } else if ("name".equals(name) && book.author == null) {
                    book.author = parser.nextText().trim();
                } else if ("summary".equals(name) || "content".equals(name) && book.summary == null) {
                    book.summary = parser.nextText().trim();
                } else if ("publisher".equals(name)) {
                    book.publisher = parser.nextText().trim();
                } else if ("issued".equals(name)) {
                    book.issued = parser.nextText().trim();
                }
            }
        }
        // With no next link in the feed this stores null, replacing any next link from the
        // previous page.
        siteInfo.setNextLink(next);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Entries that were already queued when the task was cancelled are dropped here.
        if (!isCancelled()) {
            callback.onItem(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        callback.onFinished(loaded);
    }
}
