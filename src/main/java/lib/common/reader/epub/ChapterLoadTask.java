package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Puts a laid-out chapter's pages in the list once the pager's layout is no longer frozen. */
public class ChapterLoadTask implements Runnable {
    final EpubActivity activity;
    final Resource<Chapter> carrier;

    public ChapterLoadTask(EpubActivity activity, Resource<Chapter> carrier) {
        this.activity = activity;
        this.carrier = carrier;
    }

    @Override
    public void run() {
        // Hands over the carrier captured at construction, not the live data's latest value.
        activity.onChapterLoaded(carrier);
    }
}
