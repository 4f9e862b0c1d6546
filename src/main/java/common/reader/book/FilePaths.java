package common.reader.book;

import app.core.reader.ReaderActions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.document.Book;
import com.elnoren.reader.epub.EpubActivity;

import java.io.File;

/**
 * Where downloaded books live (books/<ssid> under a storage folder, the default one being
 * ReaderActions.defaultFolder) and the Intent that opens one: the app's reader reads EPUB, so
 * other formats give none.
 */
public class FilePaths {
    /**
     * Must match the layout createOpenIntentInFolder builds, books/<ssid>.
     */
    public static File getBookDir(String ssid) {
        return new File(ReaderActions.defaultFolder, "books/" + ssid);
    }

    public static Intent createOpenIntent(boolean checkFile, Activity activity, Book book) {
        return createOpenIntentInFolder(ReaderActions.defaultFolder, checkFile, activity, book);
    }

    /** Null when the book has no file name, is no EPUB or, with checkFile, is not in folder. */
    public static Intent createOpenIntentInFolder(File folder, boolean checkFile, Activity activity, Book book) {
        // The check is case-sensitive, so "a.EPUB" gives null.
        if (book.pdzUrl == null || !book.pdzUrl.endsWith(".epub")) {
            return null;
        }
        // Only the last segment of pdzUrl is used. For example, "x/y/a.epub" becomes
        // books/<ssid>/a.epub under folder.
        File file = new File(new File(folder, "books/" + book.ssid), new File(book.pdzUrl).getName());
        // Without checkFile the Intent is made even when no file is there.
        if (checkFile && !file.isFile()) {
            return null;
        }
        return new Intent(activity, EpubActivity.class).setData(Uri.fromFile(file));
    }
}
