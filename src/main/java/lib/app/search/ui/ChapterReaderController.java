package lib.app.search.ui;

import lib.core.reader.ReaderController;

import com.gartetor.scholarship.ui.SearchChapterActivity;

/** Tells the chapter search's user when the reader it started could not open the chapter. */
public class ChapterReaderController extends ReaderController {

    public ChapterReaderController(SearchChapterActivity activity) {
        // The search screen becomes the controller's context.
        setContext(activity);
    }
}
