/*
 * Closes the activity when the first saved reading record arrives and detaches; only the record's
 * arrival matters, not its content.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.EpubActivity;

/** Leaving the reader: once the reading position is saved, the reader closes. */
public class CloseReaderObserver implements Observer<ReadingRecord> {
    final EpubActivity activity;
    final MediatorLiveData<ReadingRecord> live;

    public CloseReaderObserver(EpubActivity activity, MediatorLiveData<ReadingRecord> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(ReadingRecord record) {
        // Removed before finishing so a later save does not call finish again.
        live.removeObserver(this);
        activity.finish();
    }
}
