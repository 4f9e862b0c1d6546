/*
 * When a page is reported drawn, schedules a page update only if it is the pager's first visible
 * item.
 */
package lib.common.reader.epub;

import android.arch.lifecycle.Observer;
import android.support.v7.widget.LinearLayoutManager;

import com.elnoren.reader.epub.EpubActivity;

/** The page on screen was drawn: it becomes the page being read (position, ribbon ...). */
public class PageObserver implements Observer<Resource<BookData>> {
    final EpubActivity activity;

    public PageObserver(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Resource<BookData> data) {
        PageLocation location = data.getData().location;
        int first = ((LinearLayoutManager) activity.documentPager.getLayoutManager()).findFirstVisibleItemPosition();
        PageData page = first < 0 || first >= activity.pageAdapter.getItemCount() ? null : activity.pageAdapter.getItem(first).getData();
        // A match needs both the chapter index and the page number to agree; a FILE placeholder
        // has number 0, so it never matches a 1-based page.
        if (page != null && page.getChapter().getIndex() == location.fileId && page.getNumber() == location.pageNumber) {
            activity.schedulePageUpdate();
        }
    }
}
