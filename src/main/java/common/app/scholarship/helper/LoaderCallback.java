package common.app.scholarship.helper;

import lib.common.share.ResultListener;
import lib.common.share.bean.ShareContent;

import com.gartetor.scholarship.ui.JournalDetailActivity.JournalDetailFragment;

/**
 * Gives the share button the journal article to share (built off the UI thread, as the cover
 * is downloaded for it).
 */
public class LoaderCallback implements ResultListener {
    public JournalDetailFragment fragment;

    public LoaderCallback(JournalDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public ShareContent getShareContent(boolean brief) {
        // brief is not used; the same content is built either way.
        return fragment.buildShareContent();
    }
}
