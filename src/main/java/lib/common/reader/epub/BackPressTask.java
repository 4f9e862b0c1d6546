package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** Closes the reader (posted when leaving before the book was shown). */
public class BackPressTask implements Runnable {
    final EpubActivity activity;

    public BackPressTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Finishes at once; unlike CloseReaderObserver, it waits for no saved record.
        activity.finish();
    }
}
