package a.d.a.d;

import android.content.DialogInterface;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * "Go to the shelf" in the dialog shown when a book is added: opens the bookshelf.
 */
public class GotoBookshelfListener implements DialogInterface.OnClickListener {
    public OpdsSiteActivity activity;

    public GotoBookshelfListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked; the listener only does anything for the button it is set on.
        OpdsSiteActivity.openBookShelf(activity);
    }
}
