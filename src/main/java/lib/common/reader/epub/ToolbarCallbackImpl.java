package lib.common.reader.epub;

import lib.common.reader.util.DisplayUtils;

import com.elnoren.reader.epub.EpubActivity;

/** The bars shown or hidden: the status bar with them, and the bottom bar's page shown afresh. */
public class ToolbarCallbackImpl implements ToolbarController.Listener {
    final EpubActivity activity;

    public ToolbarCallbackImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShownChanged(boolean shown) {
        ReaderSettings settings = activity.viewModel.getState().getSettings();
        // Night status bar only for style 3; with no settings yet it is day.
        DisplayUtils.showStatusBar(activity, shown, settings != null && settings.getStyle() == 3);
        // The page is shown afresh only on showing.
        if (shown) {
            activity.bottomBar.showPage();
        }
    }
}
