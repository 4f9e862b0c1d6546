/*
 * On each change of the current-chapter stream, the contents view marks the chapter again; the
 * emitted value itself is never read.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/** The chapter being read changed: the contents mark it. */
public class ChapterObserver implements Observer<Resource<BookData>> {
    final EpubActivity activity;

    public ChapterObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Resource<BookData> data) {
        activity.naviView.getCatalogView().markChapter();
    }
}
