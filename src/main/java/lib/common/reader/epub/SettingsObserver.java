package lib.common.reader.epub;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;

import com.elnoren.reader.epub.EpubActivity;

/**
 * New settings are applied (the answer says whether the book is laid out again): the next change
 * may come, the views show the settings, a new layout reloads the contents, and settings staged
 * meanwhile are applied in turn.
 */
public class SettingsObserver implements Observer<Resource<Boolean>> {
    final EpubActivity activity;
    final MediatorLiveData<Resource<Boolean>> live;

    public SettingsObserver(EpubActivity activity, MediatorLiveData<Resource<Boolean>> live) {
        this.activity = activity;
        this.live = live;
    }

    @Override
    public void onChanged(Resource<Boolean> relayout) {
        live.removeObserver(this);
        ReaderState state = activity.viewModel.getState();
        // Cleared first: the next settings change may start from here on.
        activity.settingsNotifying = false;
        activity.notifySettingsChanged(state.getSettings());
        // After a new layout the contents are reloaded and pending settings wait; otherwise
        // pending ones are applied now.
        if (relayout.getData()) {
            activity.loadCatalog(state.root);
        } else if (state.hasPendingSettings()) {
            activity.onSettingsChanged();
        }
    }
}
