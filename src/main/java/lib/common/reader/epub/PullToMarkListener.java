package lib.common.reader.epub;

import lib.common.reader.epub.mark.BookMarkManager;

import android.view.View;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.widget.PullDownBookMarksView;

/**
 * Pulling the page down: the header says what letting go will do; let go far enough, the page's
 * bookmark is set, or deleted if it had one.
 */
public class PullToMarkListener implements PullDownBookMarksView.Listener {
    final EpubActivity activity;

    public PullToMarkListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPull(boolean far) {
        // The header text depends on whether the page already has a bookmark and on how far it is
        // pulled.
        boolean has = activity.bookMarksView.mark != null;
        activity.headerContainer.setVisibility(View.VISIBLE);
        activity.headTipsView.setVisibility(View.VISIBLE);
        activity.headTipsView.setText(far ? (has ? R.string.lib_reader_release_del_bookmark : R.string.lib_reader_release_add_bookmark)
                : (has ? R.string.lib_reader_pull_del_bookmark : R.string.lib_reader_pull_add_bookmark));
    }

    @Override
    public void onRelease(boolean far) {
        BookMarks mark = activity.bookMarksView.mark;
        // A short pull does nothing but refresh the ribbon; a far one toggles the page's bookmark.
        if (far && mark != null) {
            activity.deleteBookMarks(mark);
        } else if (far) {
            BookMarkManager.get().addMark(activity);
        }
        activity.refreshBookMarksView();
    }
}
