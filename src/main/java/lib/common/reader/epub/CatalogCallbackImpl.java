package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Catalog;

/** An entry of the contents was chosen: go to it and close the drawer. */
public class CatalogCallbackImpl implements CatalogViewCallback.Listener {
    final EpubActivity activity;

    public CatalogCallbackImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEntryChosen(Catalog catalog) {
        // Both fields stay set until BookmarkLoadTask runs the restore and clears them.
        activity.currentCatalog = catalog;
        activity.currentBookmark = catalog.bookmark;
        // Navigates with the entry's own bookmark; the drawer is locked again afterwards.
        activity.navigateToBookmark(catalog.bookmark);
        activity.closeDrawerAndLock();
    }
}
