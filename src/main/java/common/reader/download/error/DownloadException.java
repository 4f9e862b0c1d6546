package common.reader.download.error;

/**
 * Thrown by the book downloaders for a download they stop on purpose; the screens' onError
 * callbacks treat it as completion, unlike other errors.
 */
public class DownloadException extends Exception {

    /**
     * A checked exception, so a downloader must declare or catch it.
     */
    public DownloadException(String message) {
        super(message);
    }
}
