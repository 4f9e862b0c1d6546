package app.common.home;

/**
 * Whether the app has a home screen and which activity it is; login opens it.
 */
public class HomeConfig {
    /**
     * With enabled false, login opens ReaderActions.startClassName instead.
     */
    public static boolean enabled;
    public static String mainActivityClassName;
}
