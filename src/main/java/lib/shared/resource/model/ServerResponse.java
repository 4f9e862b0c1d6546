package lib.shared.resource.model;

/**
 * The answer of a library server request (JournalApi, FavoriteManager): a code, 0 meaning
 * success, and the text the screens show for it, read as getData() or getMessage().
 */
public class ServerResponse {
    public int code;
    public String message;

    public ServerResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This returns message as well, so getData and getMessage always agree.
     */
    public String getData() {
        return message;
    }
}
