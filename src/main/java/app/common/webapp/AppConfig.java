package app.common.webapp;

/**
 * Feature switches of the web apps and the academic resource screens. The Application sets the
 * web-app ones; the others keep the defaults below.
 */
public class AppConfig {
    /**
     * Both stay false and null until the Application sets them; WebAppListActivity starts the
     * viewer by this class name.
     */
    public static boolean webAppEnabled;
    public static String webAppViewerClassName;

    /** The favourite button on an article. */
    public static boolean favoriteEnabled = true;
    /** The footer under a newspaper page: its collect and share buttons. */
    public static boolean showFooter = true;
    /** The filter bar above search results. */
    public static boolean filterEnabled = true;

    /** Channel ids of book, chapter, journal, newspaper, video and thesis; 0 stands for no channel. */
    public static int[] CHANNEL_IDS = {1, 6, 2, 3, 4, 5};
    /** The channel id at each tab of the channel bar, left to right. */
    public static int[] CHANNEL_ORDER = {6, 1, 2, 3, 4, 5};
}
