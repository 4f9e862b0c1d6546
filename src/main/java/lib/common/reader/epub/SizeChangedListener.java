package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.widget.DocumentPager;

/** The pager's size, passed to the view model (it is told during a layout pass). */
public class SizeChangedListener implements DocumentPager.Listener {
    final EpubActivity activity;

    public SizeChangedListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Only hands the size on; nothing on screen changes here, as this runs within a layout
        // pass.
        activity.viewModel.size(width, height);
    }
}
