package lib.app.scholarship.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.NewspaperOneCategoryInfoActivity;

/**
 * The delivery form's submit button on a newspaper's issue: sends the chosen article (its
 * delivery address, or its title to look one up) to the address typed in.
 */
public class SubmitListener implements DialogInterface.OnClickListener {
    public NewspaperOneCategoryInfoActivity activity;
    public EditText emailView;
    public String documentUrl;

    public SubmitListener(NewspaperOneCategoryInfoActivity activity, EditText emailView, String documentUrl) {
        this.activity = activity;
        this.emailView = emailView;
        this.documentUrl = documentUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The selected result is read at click time, and the cast expects a SearchResultInfo
        // stored under "resultInfo".
        SearchResultInfo info = (SearchResultInfo) activity.results.get(activity.getSelectedIndex()).get("resultInfo");
        // Spaces around the typed address are dropped, and an address of only spaces is passed on
        // empty.
        activity.sendTransfer(documentUrl, info.getTitle(), emailView.getText().toString().trim());
    }
}
