package lib.common.reader.epub;

import com.elnoren.reader.epub.nativeapi.Catalog;

/** Callback of the table of contents in the drawer. */
public class CatalogViewCallback {
    /**
     * Implemented by CatalogCallbackImpl, which navigates and closes the drawer.
     */
    public interface Listener {
        /** An entry was chosen. */
        void onEntryChosen(Catalog catalog);
    }
}
