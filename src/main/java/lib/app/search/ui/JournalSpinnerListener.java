package lib.app.search.ui;

import app.common.scholarship.ui.SpinnerSelectListener;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ui.SearchJournalActivity;

/** The journal search's filter: as the book search's, with the journal field lists. */
public class JournalSpinnerListener extends SpinnerSelectListener {

    public JournalSpinnerListener(SearchJournalActivity activity) {
        super(activity);
        // Array resources of the journal's Chinese and foreign field names replace the ones the
        // superclass sets.
        chineseFields = R.array.all_field_journalch;
        foreignFields = R.array.all_field_journalen;
    }
}
