package lib.common.share;

import lib.common.share.bean.ShareContent;

/**
 * What a detail screen gives DetailLoader to share: its ShareContent, or null when there is
 * nothing to share. Called off the UI thread, since building it may download the cover.
 */
public interface ResultListener {

    /** brief: long texts (the OPDS summary) are cut short, as the Weibo targets take 140 chars. */
    ShareContent getShareContent(boolean brief);
}
