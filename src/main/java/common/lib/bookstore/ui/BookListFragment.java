/*
 * Loads the store's new-book list once when the view is made, builds one tappable row per entry
 * and passes taps and the end of loading to the host activity, which must implement Listener.
 * onCreateView starts a LoadTask with this fragment as its listener, and onLoaded parses the JSON
 * array on the UI thread and fills llItems. onDestroy cancels the task, which by AsyncTask's rules
 * keeps onLoaded from running afterwards.
 */
package common.lib.bookstore.ui;

import common.lib.bookstore.BookStoreUrls;
import common.lib.bookstore.model.BookItem;
import common.lib.bookstore.model.SeriesItem;
import common.lib.bookstore.task.LoadTask;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * The book store's list of new books and series (entries of type 1 are series). A tap goes to
 * the activity; it is told when the list is loaded.
 */
public class BookListFragment extends Fragment implements LoadTask.Listener, View.OnClickListener {

    public interface Listener {
        void onBookListLoaded();

        void onItemClick(BookItem bookItem);
    }

    public View root;
    public LoadTask task;

    public static BookListFragment newInstance() {
        return new BookListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_store_list, container, false);
        ((TextView) root.findViewById(R.id.tvSectionTitle)).setText(R.string.store_new_books);
        task = new LoadTask(this);
        task.execute(BookStoreUrls.BOOK_LIST);
        return root;
    }

    @Override
    public void onLoaded(String body) {
        // No activity means the fragment is detached, so neither its views nor the host listener
        // are touched.
        if (getActivity() == null) {
            return;
        }
        // A null body means the fetch failed; the list then stays empty, but the activity is still
        // told loading ended.
        if (body != null) {
            Gson gson = new Gson();
            LinearLayout list = (LinearLayout) root.findViewById(R.id.llItems);
            for (JsonElement entry : JsonParser.parseString(body).getAsJsonArray()) {
                // Each entry's "type" picks the class Gson fills: 1 gives a SeriesItem, any other
                // value a BookInfo. Only books pass an author, so a series row hides the author
                // view.
                boolean series = entry.getAsJsonObject().get("type").getAsInt() == 1;
                BookItem item = gson.fromJson(entry, series ? SeriesItem.class : BookInfo.class);
                View row = BookRow.bind(getLayoutInflater(), R.layout.opds_search_book_list_item, null, list,
                        item.getTitle(), series ? null : ((BookInfo) item).getAuthor(), item.getCover());
                // The tag carries the parsed item to onClick.
                row.setTag(item);
                row.setOnClickListener(this);
                list.addView(row);
            }
        }
        ((Listener) getActivity()).onBookListLoaded();
    }

    @Override
    public void onClick(View v) {
        ((Listener) getActivity()).onItemClick((BookItem) v.getTag());
    }

    @Override
    public void onDestroy() {
        task.cancel(true);
        super.onDestroy();
    }
}
