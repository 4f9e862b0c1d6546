package app.main.search.ui;

import lib.app.util.UrlUtils;

import com.gartetor.scholarship.ui.SearchThesisActivity;

/**
 * Sends the delivery request of a thesis off the UI thread, with the verify code typed in the
 * form; the screen shows the server's answer.
 */
public class TransferThread extends Thread {
    public SearchThesisActivity activity;
    public String detailUrl;
    public String url;
    public String verifyCode;

    public TransferThread(SearchThesisActivity activity, String detailUrl, String url) {
        this.activity = activity;
        this.detailUrl = detailUrl;
        this.url = url;
        // Read on the creating thread, so the code sent is what the form held when the request was
        // made.
        verifyCode = activity.transferDialog.getVerifyCode();
    }

    @Override
    public void run() {
        // Encoded for the URL; passed raw as well.
        activity.loadResultPage(url + "&mf.verifycode=" + UrlUtils.encode(verifyCode), detailUrl,
                detailUrl, verifyCode);
    }
}
