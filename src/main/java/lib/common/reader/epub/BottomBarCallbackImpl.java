package lib.common.reader.epub;

import com.elnoren.reader.epub.BottomBar;
import com.elnoren.reader.epub.EpubActivity;

/** The bottom bar's requests: contents, fonts, a page, or new settings to apply. */
public class BottomBarCallbackImpl implements BottomBar.Listener {
    final EpubActivity activity;

    public BottomBarCallbackImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openCatalog() {
        // Hides the toolbar before the drawer opens.
        activity.toolbarController.setShown(false);
        activity.openNavigationDrawer();
    }

    @Override
    public void chooseFont() {
        // Passes the font now in effect, so the chooser starts from it.
        activity.openFontSettings(activity.viewModel.getState().getSettings().getFontFamily());
    }

    @Override
    public void goToPage(int position) {
        activity.scrollToPage(position, false);
    }

    /** The settings wait to be applied, which happens now if the book is shown, else once it is. */
    @Override
    public void applySettings(ReaderSettings settings) {
        ReaderState state = activity.viewModel.getState();
        // While these are pending, ChapterListObserver ignores page counts that arrive. They are
        // stored even when the book is not shown yet.
        state.setPendingSettings(settings);
        if (state.isCatalogLoaded()) {
            activity.onSettingsChanged();
        }
    }
}
