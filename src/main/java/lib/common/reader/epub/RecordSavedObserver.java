package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.EpubActivity;

/** The reading position was saved while reading on: nothing more to wait for. */
public class RecordSavedObserver implements Observer<ReadingRecord> {
    final EpubActivity activity;
    final MediatorLiveData<ReadingRecord> live;

    public RecordSavedObserver(EpubActivity activity, MediatorLiveData<ReadingRecord> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(ReadingRecord record) {
        // The first value means the save is done; a MediatorLiveData follows its sources only
        // while observed, so detaching ends that.
        live.removeObserver(this);
    }
}
