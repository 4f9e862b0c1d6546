package lib.app.scholarship.ui;

import lib.app.web.WebListener;

import com.gartetor.scholarship.ui.NewsPaperWebViewer;

/**
 * Lets the newspaper article be collected and shared once its page has loaded.
 */
public class WebListenerImpl implements WebListener {
    public NewsPaperWebViewer activity;

    public WebListenerImpl(NewsPaperWebViewer activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(String url) {
        // Runs on every finished page, not just the first; enabling again does nothing more.
        activity.collectButton.setEnabled(true);
        activity.shareButton.setEnabled(true);
    }
}
