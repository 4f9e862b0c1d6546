package app.core.reader;

import android.net.Uri;

import java.io.File;

/**
 * The app's global reader settings: paths, component names, content URIs and the credentials a
 * download is about to use. The Application fills most of it at start-up; screens read it.
 */
public class ReaderActions {
    /** The intent action that opens a document in the reader, and the extra that passes it on. */
    public static final String DEFAULT_ACTION = "com.gartetor.xjwwezzqtsg.action.READ";
    /**
     * Aliases of DEFAULT_ACTION: whichever name a caller uses, the same intent action is sent.
     */
    public static final String READER_ACTION = DEFAULT_ACTION;
    public static final String READ_ACTION = DEFAULT_ACTION;
    public static final String ACTION_READ = DEFAULT_ACTION;

    /**
     * These and the fields below start null or false; read them only after the Application has
     * filled them.
     */
    public static String packageName;
    public static String authority;
    public static File rootDir;
    public static String userAgent;
    public static String legacyUserAgent;
    public static boolean useNewReader;
    public static boolean debugMode;
    public static boolean logEnabled;

    public static String readerClassName;
    public static String pathRequestClassName;
    public static String bookshelfClassName;
    public static String httpServiceClassName;
    public static String downloadManagerClassName;
    public static String uploadManagerClassName;
    public static String rssServiceClassName;
    public static String startClassName;

    /**
     * A query made before start-up assigns these gets a null Uri.
     */
    public static Uri booksUri;
    public static Uri bookUri;
    public static Uri bookPathUri;
    public static Uri bookMd5Uri;
    public static Uri shelfSimpleBooksUri;
    public static Uri shelfSimpleBookUri;
    public static Uri shelfBooksUri;
    public static Uri shelfBookUri;
    public static String usersPath;

    /** Book folder name under a storage root, the folder books go to, and the shelf's action. */
    public static String folderName;
    public static File defaultFolder;
    public static String shelfAction;

    /** Credentials of the OPDS or cloud site a download is started for. */
    public static String bookUrl;
    /**
     * Shared by the whole process: set them right before starting a download, since setting them
     * for the next one overwrites them.
     */
    public static String username;
    public static String password;
    public static String appKey;
    public static String cloudUserName;
    public static String cloudServerUrl;
}
