package app.core.base;

/**
 * What the Application offers screens that start a long-lived service: it keeps the tags of
 * the services started in this process.
 */
public interface ServiceTracker {
    /**
     * Screens call these with the tag of a service they start.
     */
    void addService(String tag);

    void register(String tag);
}
