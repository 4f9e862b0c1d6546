package lib.app.scholarship.ui;

import lib.app.util.UrlUtils;
import lib.core.base.util.StringUtils;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.NewspaperOneCategoryInfoActivity;

/**
 * Sends a newspaper article by e-mail off the UI thread: its delivery address with the address
 * and the verify code typed in. The code also goes to loadSearchResult, which adds it to an
 * address it builds itself. The screen shows the server's answer (messages 6 and 8).
 */
public class TransferTask extends Thread {
    public NewspaperOneCategoryInfoActivity activity;
    public String path;
    public String name;
    public String email;
    public String verifyCode;
    public String dxid;

    public TransferTask(NewspaperOneCategoryInfoActivity activity, String path, String name, String email) {
        this.activity = activity;
        this.path = path;
        this.name = name;
        this.email = email;
        // The code and dxid are read when the task is made, not when it runs, so later changes to
        // the dialog or selection don't reach it.
        verifyCode = activity.transferDialog.getVerifyCode();
        dxid = ((SearchResultInfo) activity.results.get(activity.getSelectedIndex()).get("resultInfo")).getDxid();
    }

    @Override
    public void run() {
        // An empty path is passed on unchanged, without e-mail or code. Otherwise both are encoded
        // as UTF-8 and appended with '&', so path must already carry a query.
        String url = StringUtils.isEmpty(path) ? path
                : path + "&mf.email=" + UrlUtils.encode(email) + "&mf.verifycode=" + UrlUtils.encode(verifyCode);
        activity.loadSearchResult(url, dxid, name, verifyCode);
    }
}
