package lib.common.reader.epub;

/** Callback of the notes list in the drawer: the same calls as the bookmark list's. */
public class DashViewCallback {
    /**
     * Adds nothing; DashCallbackAdapter implements it by extending BookmarkCallbackImpl.
     */
    public interface Listener extends BookmarkViewCallback.Listener {
    }
}
