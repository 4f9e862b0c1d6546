package shared.scholar.search.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.gartetor.scholarship.ui.SearchResourceActivity;

/** Once the search box has come in, puts the cursor in the keyword box with the keyboard up. */
public class DelayedShowTask implements Runnable {
    public SearchResourceActivity activity;

    public DelayedShowTask(SearchResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Focus comes first, since showSoftInput acts only on the focused view.
        activity.searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 ask for the keyboard explicitly, not as an implicit request.
        imm.showSoftInput(activity.searchEdit, 0);
    }
}
