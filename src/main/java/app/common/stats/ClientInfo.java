package app.common.stats;

/**
 * Who this client is, for the library's servers: product id, platform and version.
 */
public class ClientInfo {
    /**
     * Static, so one value per process; 0 and null until something assigns them.
     */
    public static int productId;
    public static String platform;
    public static String version;
}
