package lib.common.reader.epub;

import android.support.v7.widget.LinearLayoutManager;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.epub.nativeapi.Bookmark;

/**
 * The pager rests: the page being read, its place in the bottom bar, the reading position (a
 * placeholder of another chapter stands for its start, or its end when going back), the chapter
 * read, the ribbon.
 */
public class PageUpdateTask implements Runnable {
    final EpubActivity activity;

    public PageUpdateTask(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Taken before the update, so the new first visible item shows the direction: a smaller
        // one means going back.
        int previous = activity.selectedPosition;
        activity.updateCurrentPage();
        PageData page = activity.currentPage;
        int position = ((LinearLayoutManager) activity.documentPager.getLayoutManager()).findFirstVisibleItemPosition();
        if (page == null || position < 0 || activity.isFinishing()) {
            return;
        }
        activity.selectedPosition = position;
        activity.bottomBar.setPosition(position, activity.pageAdapter.getItemCount());
        // Only a drawn page has a catalog entry; a placeholder moves the position only when it is
        // of another chapter.
        if (page.getCatalog() != null) {
            activity.viewModel.setPosition(page.getCatalog().bookmark);
        } else if (page.getType() == PageData.PageType.FILE && page.getChapter().getIndex() != activity.viewModel.getState().getPosition().fileId) {
            Bookmark bookmark = new Bookmark();
            bookmark.fileId = page.getChapter().getIndex();
            // Going back lands at the chapter's end, which the largest int stands for; going
            // forward lands at its start.
            bookmark.start = position < previous ? Integer.MAX_VALUE : 0;
            activity.viewModel.setPosition(bookmark);
        }
        if (page.getChapter().getIndex() != activity.viewModel.chapter) {
            activity.viewModel.setChapter(page.getChapter().getIndex());
        }
        activity.refreshBookMarksView();
    }
}
