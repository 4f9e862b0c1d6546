package shared.scholar.search.ui;

import lib.app.util.UrlUtils;

import com.gartetor.scholarship.ui.SearchNewspaperActivity;

/**
 * Sends the delivery request of a newspaper article off the UI thread, with the verify code;
 * the screen shows the server's answer.
 */
public class TransferThread extends Thread {
    public SearchNewspaperActivity activity;
    public String detailUrl;
    public String verifyCode;
    public String url;

    public TransferThread(SearchNewspaperActivity activity, String detailUrl, String verifyCode, String url) {
        this.activity = activity;
        this.detailUrl = detailUrl;
        this.verifyCode = verifyCode;
        this.url = url;
    }

    @Override
    public void run() {
        // The verify code goes into the URL encoded and to loadResultPage raw; detailUrl fills
        // both of its middle parameters. url must already hold a query, since the code is joined
        // with &.
        activity.loadResultPage(url + "&mf.verifycode=" + UrlUtils.encode(verifyCode), detailUrl,
                detailUrl, verifyCode);
    }
}
