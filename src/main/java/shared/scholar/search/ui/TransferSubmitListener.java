package shared.scholar.search.ui;

import lib.app.util.UrlUtils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.scholarship.ui.SearchNewspaperActivity;

/**
 * Sends a newspaper article by e-mail from the delivery form: its delivery address with the
 * address typed in, the verify code and the article's detail page go to submitTransfer.
 */
public class TransferSubmitListener implements DialogInterface.OnClickListener {
    public SearchNewspaperActivity activity;
    public EditText emailEdit;
    public String firstUrl;

    public TransferSubmitListener(SearchNewspaperActivity activity, EditText emailEdit, String firstUrl) {
        this.activity = activity;
        this.emailEdit = emailEdit;
        this.firstUrl = firstUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The typed address is trimmed and URL-encoded, so spaces, & or @ can't break the query.
        // firstUrl must already carry a query string, since this appends with & and never ?. The
        // verify code is read from the dialog at click time.
        activity.submitTransfer(SearchNewspaperActivity.getPendingDetailUrl(activity),
                SearchNewspaperActivity.getTransferDialog(activity).getVerifyCode(),
                firstUrl + "&mf.email=" + UrlUtils.encode(emailEdit.getText().toString().trim()));
    }
}
