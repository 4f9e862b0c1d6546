package app.common;

/**
 * Feature switches and broadcast actions of this build, set by the Application at start-up.
 */
public class AppFlags {
    /**
     * Static defaults until set: false for each switch, null for action and class names.
     */
    public static boolean newPortalInterface;
    public static boolean oldAccountSystem;
    public static boolean showPortal;
    public static boolean showAds;
    public static boolean showGuide;
    public static boolean enableShare;
    public static boolean enableUpdateCheck;
    public static boolean enableNotice;
    public static String loadNextPageAction;
    public static String notifyDataAction;
    public static String loginActivityClassName;
}
