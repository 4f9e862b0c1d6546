package app.common.stats;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's usage tracker, registered by the Application as ReaderSettings.trackerClass. Screens
 * report their resume and pause, the searches, category pages, reads and account bindings they
 * start; it keeps the screen in front and counts each event, and keeps the query of the last read.
 */
public class ActivityTracker {

    /** Class name of the screen in front, null while none is. */
    public static String currentScreen;
    /** How often each event happened: a screen's class name for its resumes, else the event. */
    public static final Map<String, Integer> counts = new HashMap<String, Integer>();
    /** The query describing the document last opened. */
    public static String lastRead;

    /**
     * First occurrence counts 1, each later one adds 1; synchronized, so concurrent reports are
     * not lost.
     */
    static synchronized void record(String event) {
        Integer n = counts.get(event);
        counts.put(event, n == null ? 1 : n + 1);
    }

    public static synchronized void onResume(Context context) {
        // The screen's class name is both the one in front and the key its resumes count under.
        currentScreen = context.getClass().getName();
        record(currentScreen);
    }

    public static synchronized void onPause(Context context) {
        // Only the screen in front clears it, so a pause from another screen leaves the newer one
        // in place.
        if (context.getClass().getName().equals(currentScreen)) {
            currentScreen = null;
        }
    }

    /** A document was opened or read; query names it (title, dxid, ...). */
    static synchronized void read(Context context, String query) {
        // Only the last query is kept; each read also adds 1 under "read".
        lastRead = query;
        record("read");
    }

    /**
     * Aliases: each name reports the same event, so counts do not depend on which one a screen
     * calls.
     */
    public static void recordResume(Context c) { onResume(c); }
    public static void logResume(Context c) { onResume(c); }
    public static void onResumeActivity(Context c) { onResume(c); }
    public static void recordPause(Context c) { onPause(c); }
    public static void logPause(Context c) { onPause(c); }
    public static void onPauseActivity(Context c) { onPause(c); }

    /**
     * All of these count under "read" and replace lastRead.
     */
    public static void openPage(Context c, String query) { read(c, query); }
    public static void recordRead(Context c, String query) { read(c, query); }
    public static void logDocumentRead(Context c, String query) { read(c, query); }
    public static void logChapterRead(Context c, String query) { read(c, query); }
    public static void logReading(Context c, String query) { read(c, query); }
    public static void openDetail(Context c, String query) { read(c, query); }
    public static void trackOpenBook(Context c, String query) { read(c, query); }
    public static void trackTransferSubmit(Context c, String query) { read(c, query); }

    /** A book download starts. */
    public static void track(Context c) { record("download"); }
    /**
     * Counted under "download", the same key track uses.
     */
    public static void prepareShare(Context c) { record("download"); }

    /**
     * Each search kind has three names sharing one key.
     */
    public static void trackChapter(Context c) { record("chapterSearch"); }
    public static void trackChapterSearch(Context c) { record("chapterSearch"); }
    public static void logChapterSearch(Context c) { record("chapterSearch"); }
    public static void trackBook(Context c) { record("bookSearch"); }
    public static void trackBookSearch(Context c) { record("bookSearch"); }
    public static void logBookSearch(Context c) { record("bookSearch"); }
    public static void trackJournal(Context c) { record("journalSearch"); }
    public static void trackJournalSearch(Context c) { record("journalSearch"); }
    public static void logJournalSearch(Context c) { record("journalSearch"); }
    public static void trackNewspaper(Context c) { record("newspaperSearch"); }
    public static void trackNewspaperSearch(Context c) { record("newspaperSearch"); }
    public static void logNewspaperSearch(Context c) { record("newspaperSearch"); }
    public static void trackThesis(Context c) { record("thesisSearch"); }
    public static void trackThesisSearch(Context c) { record("thesisSearch"); }
    public static void logThesisSearch(Context c) { record("thesisSearch"); }
    public static void trackVideo(Context c) { record("videoSearch"); }
    public static void trackVideoSearch(Context c) { record("videoSearch"); }
    public static void logVideoSearch(Context c) { record("videoSearch"); }

    /**
     * Each category kind has its own key.
     */
    public static void logBookCategory(Context c) { record("bookCategory"); }
    public static void logJournalCategory(Context c) { record("journalCategory"); }
    public static void logVideoCategory(Context c) { record("videoCategory"); }
    public static void logNewspaperCategory(Context c) { record("newspaperCategory"); }

    /**
     * Binding and unbinding are counted under separate keys for each service.
     */
    public static void onSinaBound(Context c) { record("sinaBind"); }
    public static void trackSinaBind(Context c) { record("sinaBind"); }
    public static void onTencentBound(Context c) { record("tencentBind"); }
    public static void trackTencentBind(Context c) { record("tencentBind"); }
    public static void onSinaUnbound(Context c) { record("sinaUnbind"); }
    public static void onTencentUnbound(Context c) { record("tencentUnbind"); }
    public static void onRenrenUnbound(Context c) { record("renrenUnbind"); }
}
