package common.app.scholarship.helper;

import lib.app.util.UrlUtils;
import lib.core.base.util.StringUtils;
import lib.shared.resource.api.JournalApi;
import lib.shared.resource.model.ServerResponse;

import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity.JournalDetailFragment;

/**
 * Sends a journal article to an e-mail address: the article's delivery url (looked up by its
 * dxid when the detail gave none) with the address, unless the url already names one, and the
 * verify code typed in. The server's answer goes to the screen as message 1 (sent) or 2
 * (refused), its text shown either way.
 */
public class TransferThread extends Thread {
    public JournalDetailFragment fragment;
    public String transferId;
    public String email;
    public String verifyCode;

    public TransferThread(JournalDetailFragment fragment, String transferId, String email) {
        this.fragment = fragment;
        this.transferId = transferId;
        this.email = email;
        // Read here, on the caller's thread, when the thread is made.
        verifyCode = fragment.transferHelper.getVerifyCode();
    }

    @Override
    public void run() {
        String url = transferId;
        // The detail gave no delivery url, so one is looked up by dxid. An empty answer means
        // delivery isn't offered.
        if (StringUtils.isEmpty(url)) {
            url = JournalApi.getTransferUrl(fragment.searchResult.getDxid());
        }
        ServerResponse response;
        if (StringUtils.isEmpty(url)) {
            response = new ServerResponse(-1, "该文献暂不提供文献传递");
        } else {
            // An address already in the url wins over the one typed in.
            if (StringUtils.isEmpty(fragment.extractEmail(url))) {
                url += "&" + JournalDetailActivity.emailKey + "=" + UrlUtils.encode(email);
            }
            response = JournalApi.submitTransfer(url + "&mf.verifycode=" + UrlUtils.encode(verifyCode));
        }
        int code = response.getCode();
        // Codes 0 and 1 both count as sent, any other as refused.
        fragment.resultHandler.obtainMessage(code == 0 || code == 1 ? 1 : 2, response.getMessage())
                .sendToTarget();
    }
}
