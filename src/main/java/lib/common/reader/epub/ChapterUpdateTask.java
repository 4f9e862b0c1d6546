package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Shows a chapter's new state once the pager's layout pass is over. */
public class ChapterUpdateTask implements Runnable {
    final EpubActivity activity;
    final Resource<Chapter> carrier;

    public ChapterUpdateTask(EpubActivity activity, Resource<Chapter> carrier) {
        this.activity = activity;
        this.carrier = carrier;
    }

    @Override
    public void run() {
        // Uses the carrier from construction, even if newer states have arrived since.
        activity.onChapterLoadedInPage(carrier);
    }
}
