/*
 * Answers the share button's request for content by delegating to the newspaper web viewer this
 * callback was built with.
 */
package lib.app.scholarship.ui;

import lib.common.share.ResultListener;
import lib.common.share.bean.ShareContent;

import com.gartetor.scholarship.ui.NewsPaperWebViewer;

/**
 * Gives the share button the newspaper article to share.
 */
public class ResultCallback implements ResultListener {
    public NewsPaperWebViewer activity;

    public ResultCallback(NewsPaperWebViewer activity) {
        this.activity = activity;
    }

    @Override
    public ShareContent getShareContent(boolean brief) {
        // brief is not passed on, so both kinds of request get whatever buildShareInfo returns.
        return activity.buildShareInfo();
    }
}
