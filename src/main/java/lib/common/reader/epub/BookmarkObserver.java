package lib.common.reader.epub;

import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/** The book's bookmarks and notes were loaded: the drawer lists them, the page shows its ribbon. */
public class BookmarkObserver implements Observer<Resource<BookData>> {
    final EpubActivity activity;

    public BookmarkObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Resource<BookData> data) {
        // Both lists are filled before refreshBookMarksView runs. data.getData() must not be null
        // here.
        activity.naviView.getBookmarkView().setMarks(data.getData().marks);
        activity.naviView.getDashView().setMarks(data.getData().notes);
        activity.refreshBookMarksView();
    }
}
