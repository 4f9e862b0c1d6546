package app.core.weixin;

/**
 * The WeChat app id, and the intent action a share link opens a resource with.
 */
public class WeixinConfig {
    /**
     * Null until assigned; nothing in this class sets it.
     */
    public static String appId;

    public static class Actions {
        public static String openResource = "com.gartetor.xjwwezzqtsg.openResource";
    }
}
