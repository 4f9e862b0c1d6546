package app.core.reader;

/**
 * The class the reader reports screen statistics to; the Application registers it.
 */
public class ReaderSettings {
    /**
     * Null until the Application registers a class.
     */
    public static Class<?> trackerClass;
}
