package common.store.opds.detail;

import lib.common.share.ResultListener;
import lib.common.share.bean.ShareContent;

import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

/**
 * What the detail page shares: its book, as the page builds it.
 */
public class ShareResultListener implements ResultListener {
    public BookDetailFragment fragment;

    public ShareResultListener(BookDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ShareContent getShareContent(boolean brief) {
        // brief is passed on as it is; the page decides what a brief share holds.
        return BookDetailFragment.doBuildShareContent(fragment, brief);
    }
}
