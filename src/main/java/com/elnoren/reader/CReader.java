package com.elnoren.reader;

import app.common.account.AccountPrefs;
import app.common.stats.ActivityTracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.reader.epub.mark.PageMark;

/**
 * The reader module's link to the app: its callback counts the opening of a book with the app's
 * tracker and names the signed-in user (AccountPrefs), and it opens the note editor for a mark.
 * The reader's view model gives it the application context.
 */
public class CReader {
    public interface Callback {
        void statisticalAnalysis();

        String getUserId();
    }

    /**
     * One instance for the process. Each EpubViewModel sets its context, and the callbacks read
     * the field when they are called.
     */
    static final CReader INSTANCE = new CReader();

    public Context context;

    public final Callback callback = new Callback() {
        @Override
        public void statisticalAnalysis() {
            // Uses the context as it is at call time; it is null until a view model has been made.
            ActivityTracker.trackOpenBook(context, "epub");
        }

        @Override
        public String getUserId() {
            // The same context field is read here; the reader keys preferences by this id.
            return AccountPrefs.getUid(context);
        }
    };

    public static CReader get() {
        return INSTANCE;
    }

    public Callback getCallback() {
        return callback;
    }

    /** Opens the note editor for the mark; its answer comes back as requestCode. */
    public void openNote(Activity activity, CBook book, PageMark mark, int requestCode) {
        // The editor is found by the ACTION_EDIT action. The book and mark go as the "cBook" and
        // "pageMark" extras.
        activity.startActivityForResult(new Intent(Intent.ACTION_EDIT)
                .putExtra("cBook", book).putExtra("pageMark", mark), requestCode);
    }
}
