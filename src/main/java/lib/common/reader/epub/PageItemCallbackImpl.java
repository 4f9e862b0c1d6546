package lib.common.reader.epub;

import com.elnoren.reader.epub.EpubActivity;

/** The page list's requests: an item's content, and a bitmap to give up. */
public class PageItemCallbackImpl implements PageItemCallback {
    final EpubActivity activity;

    public PageItemCallbackImpl(EpubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void requestContent(PageData page) {
        // Called from onBindViewHolder for items without a bitmap that are neither loading nor
        // failed.
        activity.requestPageContent(page);
    }

    @Override
    public void recycle(PageData page) {
        activity.recyclePageSafely(page);
    }
}
