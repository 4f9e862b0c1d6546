package lib.common.reader.epub;

import android.arch.lifecycle.Observer;
import android.graphics.Rect;

import com.elnoren.reader.epub.EpubActivity;

/**
 * The pager has a new size (the screen turned): settings with the new page size and the same
 * margins wait to be applied, which lays the book out again.
 */
public class SizeResultObserver implements Observer<Resource<BookData>> {
    final EpubActivity activity;

    public SizeResultObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Resource<BookData> data) {
        ReaderState state = activity.viewModel.getState();
        // Pending settings first, so a change still waiting is kept and only resized.
        ReaderSettings current = state.getPendingSettings() != null ? state.getPendingSettings() : state.getSettings();
        int width = data.getData().width;
        int height = data.getData().height;
        // A zero size or an unchanged one leaves everything as is.
        if (current == null || width == 0 || height == 0 || current.width == width && current.height == height) {
            return;
        }
        ReaderSettings settings = current.copy();
        Rect r = current.rect;
        // Margins are kept: 1080x1920 with rect 40,60,1040,1860 turned to 1920x1080 gives
        // 40,60,1880,1020.
        settings.setRect(new Rect(r.left, r.top, width - (current.width - r.right), height - (current.height - r.bottom)));
        settings.setWidth(width);
        settings.setHeight(height);
        activity.bottomBarCallback.applySettings(settings);
    }
}
