package lib.shared.resource.ui;

import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import lib.core.base.util.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.ui.ResourceChannelActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of the resource channel's books, journals and newspapers (maps holding a BookInfo
 * under "hotBook"); the type is the channel shown. A book row shows title, author and publisher,
 * a journal or newspaper row title and summary; the cover is the one cached under the id the
 * channel keys it by (dxNumber, journal id, newspaper id).
 */
public class BookAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Map<String, Object>> items;
    /**
     * The type stays the book channel until setType is called.
     */
    public int type = ResourceChannelActivity.bookChannel;

    public BookAdapter(Context context, ArrayList<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows hold the BookInfo under "hotBook", as JournalApi.fetchBookList builds them.
        return items.get(position).get("hotBook");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A reused row keeps its old content, but every field is set below, so nothing stale
        // remains.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.search_results_book_list_item, parent, false);
        }
        BookInfo book = (BookInfo) getItem(position);
        boolean isBook = type == ResourceChannelActivity.bookChannel;
        show(row, R.id.tvTitle, book.getTitle());
        show(row, R.id.tvAuthor, isBook ? book.getAuthor() : book.getSummary());
        show(row, R.id.tvSource, isBook ? book.getPublisher() : null);
        // The page field is always hidden in these rows, since show hides null text.
        show(row, R.id.tvPage, null);
        // Any channel other than book or journal is keyed by the newspaper id, which is the key
        // DownloadCallback saves the cover under.
        String path = DownloadPaths.getLocalPath(isBook ? book.getDxNumber()
                : type == ResourceChannelActivity.journalChannel ? book.getJournalId() : book.getNewspaperId());
        ((ImageView) row.findViewById(R.id.ivCover)).setImageBitmap(path == null ? null : FileCache.getInstance().get(path));
        return row;
    }

    static void show(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        view.setText(text);
        // Null or empty text hides the view instead of leaving a blank line.
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
