package common.app.scholarship.helper;

import android.content.DialogInterface;
import android.widget.EditText;

import com.gartetor.scholarship.ui.JournalDetailActivity.JournalDetailFragment;

/**
 * The delivery dialog's submit button: sends the article to the address typed in (the server
 * checks it).
 */
public class SubmitEmailListener implements DialogInterface.OnClickListener {
    public JournalDetailFragment fragment;
    public EditText emailView;

    public SubmitEmailListener(JournalDetailFragment fragment, EditText emailView) {
        this.fragment = fragment;
        this.emailView = emailView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Surrounding spaces are trimmed. An empty address still goes on, and the server judges
        // it.
        fragment.startTransfer(fragment.transferId, emailView.getText().toString().trim());
    }
}
