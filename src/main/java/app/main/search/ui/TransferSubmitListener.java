package app.main.search.ui;

import lib.app.util.UrlUtils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.scholarship.ui.SearchThesisActivity;

/**
 * Sends the thesis picked by e-mail from the delivery form: its delivery address (deliveryUrl)
 * with the address typed in, and its detail page (detailUrl), go to startTransfer.
 */
public class TransferSubmitListener implements DialogInterface.OnClickListener {
    public SearchThesisActivity activity;
    public EditText emailEdit;

    public TransferSubmitListener(SearchThesisActivity activity, EditText emailEdit) {
        this.activity = activity;
        this.emailEdit = emailEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startTransfer(activity.detailUrl, activity.deliveryUrl + "&mf.email="
                + UrlUtils.encode(emailEdit.getText().toString().trim()));
    }
}
