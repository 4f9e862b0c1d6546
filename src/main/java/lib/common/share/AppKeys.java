package lib.common.share;

/** The app's key and secret at Sina Weibo's open platform, sent by the sign-in. */
public class AppKeys {
    /**
     * Public and not final. AuthThread reads both at request time and URL-encodes them.
     */
    public static String clientId = "YOUR_SINA_APP_KEY";
    public static String clientSecret = "YOUR_SINA_APP_SECRET";
}
