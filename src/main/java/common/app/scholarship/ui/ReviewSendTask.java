package common.app.scholarship.ui;

import lib.shared.resource.api.JournalApi;

import com.gartetor.scholarship.ui.BookReviewActivity;

/**
 * Sends a book review (the screen's review url, which carries it) and tells the screen through
 * message 4 whether the server took it: result 1 when the server answers code 1, else 0. The
 * third argument, null from the screen, is not used.
 */
public class ReviewSendTask extends Thread {
    public BookReviewActivity activity;
    public String url;

    /**
     * extra is dropped.
     */
    public ReviewSendTask(BookReviewActivity activity, String url, Object extra) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        // The result is stored before message 4 goes, so the handler reads the new value.
        BookReviewActivity.setCommentResult(activity, JournalApi.fetch(url).getCode() == 1 ? 1 : 0);
        BookReviewActivity.getReviewHandler(activity).obtainMessage(4).sendToTarget();
    }
}
