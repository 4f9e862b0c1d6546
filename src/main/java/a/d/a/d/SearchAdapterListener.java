package a.d.a.d;

import a.d.a.e.OpdsBook;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * The download button of a book in a page's list: downloads it onto the shelf when online.
 */
public class SearchAdapterListener implements SearchResultAdapter.Listener {
    public OpdsSiteActivity activity;

    public SearchAdapterListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadClick(OpdsBook book) {
        if (!activity.checkNetwork()) {
            OpdsSiteActivity.prepareBookDownload(activity, book);
        }
    }
}
