package app.core.base.lifecycle;

/**
 * Broadcast actions a screen sends when it starts and stops.
 */
public class LifecycleActions {
    /**
     * Null until assigned; nothing in this class sets them.
     */
    public static String startAction;
    public static String stopAction;
}
