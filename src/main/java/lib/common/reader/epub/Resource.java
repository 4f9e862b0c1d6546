package lib.common.reader.epub;

/**
 * Data with the state of the work that makes it: none yet, loading, done or failed. The reader's
 * view model hands its results out this way, and the page list keeps each item's state in one.
 */
public class Resource<T> {
    /**
     * NONE means no work has started, unlike LOADING.
     */
    public enum Status { NONE, LOADING, SUCCESS, ERROR }

    public final Status status;
    /**
     * May be null; a status of NONE or LOADING can still carry data, as none() shows.
     */
    public final T data;

    public Resource(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> none(T data) {
        return new Resource<>(Status.NONE, data);
    }

    public static <T> Resource<T> of(Status status, T data) {
        return new Resource<>(status, data);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    public T getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }
}
