package app.common.update;

/**
 * Where a newer build of the app is fetched from.
 */
public class UpdateConfig {
    /**
     * Null until assigned; nothing in this class sets it.
     */
    public static String apkUrl;
}
