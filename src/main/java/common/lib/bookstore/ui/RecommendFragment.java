/*
 * Loads the store's recommendations once when the view is made and fills two strips: cover items
 * for the hot books and one text item per recommended series. Gson maps the answer's "hot" and
 * "series" arrays onto Recommend. Every item is tagged with its model, and onClick dispatches on
 * the tag's type to the host activity, which must implement Listener. onDestroy cancels the load
 * so onLoaded does not run for a destroyed fragment.
 */
package common.lib.bookstore.ui;

import common.lib.bookstore.BookStoreUrls;
import common.lib.bookstore.model.BookItem;
import common.lib.bookstore.model.SeriesInfo;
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

import java.util.List;

/**
 * The book store's recommendations: a row of hot books (a tap opens one) and the series
 * recommended (a tap lists the series). Tells the activity when they are loaded.
 */
public class RecommendFragment extends Fragment implements LoadTask.Listener, View.OnClickListener {

    public interface Listener {
        void onRecommendLoaded();

        void onSeriesClick(SeriesInfo seriesInfo);

        void onItemSelected(BookItem bookItem);
    }

    /** The server's answer. */
    public static class Recommend {
        public List<BookInfo> hot;
        public List<SeriesInfo> series;
    }

    public View root;
    public LoadTask task;

    public static RecommendFragment newInstance() {
        return new RecommendFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_recommend, container, false);
        task = new LoadTask(this);
        task.execute(BookStoreUrls.RECOMMEND);
        return root;
    }

    @Override
    public void onLoaded(String body) {
        if (getActivity() == null) {
            return;
        }
        // On a null body nothing is shown, but the activity is still told loading ended.
        if (body != null) {
            // Parsing happens here on the UI thread, since LoadTask hands back only the raw body.
            Recommend recommend = new Gson().fromJson(body, Recommend.class);
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout hot = (LinearLayout) root.findViewById(R.id.llHotBooks);
            for (BookInfo book : recommend.hot) {
                // store_cover_item gets no author; BookRow hides the author view if the layout has
                // one.
                View item = BookRow.bind(inflater, R.layout.store_cover_item, null, hot, book.getTitle(), null,
                        book.getCover());
                item.setTag(book);
                item.setOnClickListener(this);
                hot.addView(item);
            }
            LinearLayout series = (LinearLayout) root.findViewById(R.id.llSeries);
            for (SeriesInfo info : recommend.series) {
                // Series items are plain TextViews showing the series title.
                TextView item = (TextView) inflater.inflate(R.layout.store_series_item, series, false);
                item.setText(info.title);
                item.setTag(info);
                item.setOnClickListener(this);
                series.addView(item);
            }
        }
        ((Listener) getActivity()).onRecommendLoaded();
    }

    @Override
    public void onClick(View v) {
        // Only series items carry a SeriesInfo tag; hot books carry a BookInfo, passed on as a
        // BookItem.
        if (v.getTag() instanceof SeriesInfo) {
            ((Listener) getActivity()).onSeriesClick((SeriesInfo) v.getTag());
        } else {
            ((Listener) getActivity()).onItemSelected((BookItem) v.getTag());
        }
    }

    @Override
    public void onDestroy() {
        task.cancel(true);
        super.onDestroy();
    }
}
