package lib.common.reader.epub;

import lib.common.reader.epub.render.RenderListenerBase;

import com.elnoren.reader.epub.EpubActivity;

/** The first page of a new layout is drawn: its bookmark ribbon is looked at. */
public class RenderListener implements RenderListenerBase {
    final EpubActivity activity;

    public RenderListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstPageDrawn() {
        // Called from a runnable posted to the main handler, which may arrive after the screen
        // began closing.
        if (!activity.isFinishing()) {
            activity.refreshBookMarksView();
        }
    }
}
