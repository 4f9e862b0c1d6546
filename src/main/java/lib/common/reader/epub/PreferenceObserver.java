package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.db.Preference;
import com.elnoren.reader.epub.EpubActivity;

/** The user's preference (or none) and a pager with a size: the reader's first settings are made. */
public class PreferenceObserver implements Observer<Resource<Preference>> {
    final EpubActivity activity;
    final MediatorLiveData<Resource<Preference>> live;

    public PreferenceObserver(EpubActivity activity, MediatorLiveData<Resource<Preference>> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(Resource<Preference> preference) {
        // Detached first, so only the first value is applied; later changes of the live data never
        // reapply a preference.
        live.removeObserver(this);
        activity.applyPreference(preference.getData());
    }
}
