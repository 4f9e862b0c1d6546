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
    public void a() {
        activity.toolbarController.a(false);
        activity.openNavigationDrawer();
    }

    @Override
    public void b() {
        activity.openFontSettings(activity.viewModel.a().i().g());
    }

    @Override
    public void a(int position) {
        activity.scrollToPage(position, false);
    }

    /** The settings wait to be applied, which happens now if the book is shown, else once it is. */
    @Override
    public void a(ReaderSettings settings) {
        ReaderState state = activity.viewModel.a();
        state.a(settings);
        if (state.k()) {
            activity.onSettingsChanged();
        }
    }
}
