package lib.shared.resource.ui;

import lib.app.util.UrlUtils;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.ResourceChannelActivity;

import java.util.Map;

/**
 * Sends the delivery request of the resource channel's thesis off the UI thread, with the verify
 * code typed in the form; the thesis' dxid finds its address when the request goes by lookup.
 */
public class TransferThread extends Thread {
    public ResourceChannelActivity activity;
    public String key;
    public String url;
    public String verifyCode;

    public TransferThread(ResourceChannelActivity activity, String key, String url) {
        this.activity = activity;
        this.key = key;
        this.url = url;
        // The code is read when the thread is made, so a later edit of the form does not change
        // what is sent.
        verifyCode = ResourceChannelActivity.getTransferPanel(activity).getVerifyCode();
    }

    @Override
    public void run() {
        // The item is taken at the selected index as it stands when run starts.
        Map<?, ?> item = (Map<?, ?>) ResourceChannelActivity.getJournalList(activity).get(activity.selectedIndex);
        // The verify code goes twice: encoded in the URL, and raw as an argument.
        activity.submitTransfer(url + "&mf.verifycode=" + UrlUtils.encode(verifyCode), key,
                ((SearchResultInfo) item.get("resultInfo")).getDxid(), verifyCode);
    }
}
