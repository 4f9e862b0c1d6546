package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** After the bookmark header was shown or hidden, the pulled-down page goes back up. */
public class ScrollTask implements Runnable {
    final EpubActivity activity;

    public ScrollTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // Posted to run after the header's change, and skipped when the screen is closing.
            activity.bookMarksView.springBack();
        }
    }
}
