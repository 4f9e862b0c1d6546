/*
 * Waits once for the book's reading record and hands it, null when there is none, to the activity
 * to restore the position.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.EpubActivity;

/** The book's reading record (or none) is loaded: the reader goes back there. */
public class RecordRestoreObserver implements Observer<ReadingRecord> {
    final EpubActivity activity;
    final MediatorLiveData<ReadingRecord> live;

    public RecordRestoreObserver(EpubActivity activity, MediatorLiveData<ReadingRecord> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(ReadingRecord record) {
        // Removed first, so a later change of the record cannot move the reader again.
        live.removeObserver(this);
        activity.restoreRecord(record);
    }
}
