package lib.common.reader.epub;

/**
 * What the EPUB engine tells while it lays a book out: the event type (0 started, 5 progress with
 * the percent as data, 3 finished, 4 failed) and its data. It may call from any thread.
 */
public interface ReaderEventCallback {
    /**
     * Implementations must not touch views directly, as the calling thread is not known.
     */
    void onEvent(int type, String data);
}
