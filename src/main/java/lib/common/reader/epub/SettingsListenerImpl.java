/*
 * Applies the parts of the settings that the screen itself shows, once the view model has them in
 * use.
 */
package lib.common.reader.epub;

import android.view.WindowManager;

import com.elnoren.reader.epub.EpubActivity;

/** The reader screen's side of new settings: bookmark header style, status bar, page colour, brightness. */
public class SettingsListenerImpl implements SettingsListener {
    final EpubActivity activity;

    public SettingsListenerImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingsChanged(ReaderSettings settings) {
        activity.setBookMarkMode(settings.getStyle());
        activity.updateStatusBar(false);
        activity.pageContainer.setBackgroundColor(settings.background);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The 0..100 brightness becomes the window's 0..1 scale, with 0 raised to 1 first: 0 gives
        // 0.01, 50 gives 0.5.
        params.screenBrightness = Math.max(1, settings.brightness) / 100f;
        activity.getWindow().setAttributes(params);
    }
}
