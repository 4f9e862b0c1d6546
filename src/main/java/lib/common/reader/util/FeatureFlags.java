package lib.common.reader.util;

import app.common.account.AccountPrefs;

import com.elnoren.reader.epub.EpubViewModel;

/** Bookmarks and notes are synced with the server only while a reader is signed in. */
public class FeatureFlags {
    public static boolean isSyncEnabled(EpubViewModel viewModel) {
        // A stored uid marks a signed-in reader. It is checked on every call, so signing out stops
        // sync at once.
        return AccountPrefs.getUid(viewModel.getApplication()) != null;
    }
}
