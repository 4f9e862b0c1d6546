package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** After a jump to a page, its bookmark ribbon is looked at. */
public class RenderCallback implements Runnable {
    final EpubActivity activity;

    public RenderCallback(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Posted after a jump, it may run once the screen is already closing.
        if (!activity.isFinishing()) {
            activity.refreshBookMarksView();
        }
    }
}
