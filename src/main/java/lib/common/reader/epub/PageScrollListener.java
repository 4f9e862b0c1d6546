package lib.common.reader.epub;

import android.support.v7.widget.RecyclerView;

import com.elnoren.reader.epub.EpubActivity;

/** Once the pager rests (after a fling or a jump), the page being read is looked at again. */
public class PageScrollListener extends RecyclerView.OnScrollListener {
    final EpubActivity activity;

    public PageScrollListener(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // A fling or drag ends here.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.schedulePageUpdate();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // onScrolled while idle comes from a jump such as scrollToPosition or a relayout, which
        // never passes through the other scroll states.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            activity.schedulePageUpdate();
        }
    }
}
