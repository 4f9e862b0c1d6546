/*
 * Handles a tap on the bookmark popup's item. The mark captured when the popup was built decides
 * between deleting it and adding one through the manager, and the popup is dismissed either way.
 */
package lib.common.reader.epub;

import lib.common.reader.epub.mark.BookMarkManager;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.mark.BookMarks;

/** The bookmark menu's item: deletes the page's bookmark if it has one, else sets one. */
public class BookmarkMenuClickListener implements View.OnClickListener {
    final EpubActivity activity;
    final BookMarks mark;
    final BookMarkManager manager;
    final PopupWindow popup;

    public BookmarkMenuClickListener(EpubActivity activity, BookMarks mark, BookMarkManager manager, PopupWindow popup) {
        this.activity = activity;
        this.mark = mark;
        this.manager = manager;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        // A null mark means the page had no bookmark when the menu was built, so a new one is
        // added.
        if (mark != null) {
            activity.deleteBookMarks(mark);
        } else {
            manager.addMark(activity);
        }
        popup.dismiss();
    }
}
