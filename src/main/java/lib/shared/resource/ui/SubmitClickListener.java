package lib.shared.resource.ui;

import lib.app.util.UrlUtils;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.scholarship.ui.ResourceChannelActivity;

/**
 * Sends the thesis picked on the resource channel by e-mail: its delivery address with the
 * address typed in, and its detail page (the key the delivery is checked by), go to the transfer.
 */
public class SubmitClickListener implements DialogInterface.OnClickListener {
    public ResourceChannelActivity activity;
    public EditText emailEdit;

    public SubmitClickListener(ResourceChannelActivity activity, EditText emailEdit) {
        this.activity = activity;
        this.emailEdit = emailEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The e-mail is trimmed and encoded before it joins the delivery address, so spaces or "&"
        // in it cannot split the query.
        ResourceChannelActivity.startTransferFor(activity, ResourceChannelActivity.getResourceTitle(activity),
                ResourceChannelActivity.getResourceSource(activity) + "&mf.email="
                        + UrlUtils.encode(emailEdit.getText().toString().trim()));
    }
}
