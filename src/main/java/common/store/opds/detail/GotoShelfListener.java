package common.store.opds.detail;

import android.content.DialogInterface;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * "Go to the shelf" in the dialog shown when a book is added: opens the bookshelf.
 */
public class GotoShelfListener implements DialogInterface.OnClickListener {
    public BookDetailFragment fragment;

    public GotoShelfListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the shelf whichever button was pressed, so attach this only to the go-to-shelf
        // button.
        BookDetailFragment.doOpenBookShelf(fragment);
    }
}
