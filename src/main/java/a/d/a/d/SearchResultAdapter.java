/*
 * An adapter for a page's entry list. Each row is filled from the OpdsBook under "data": the cover
 * comes from the cover cache, looked up by the hash of the cover address, or a default image is
 * shown on a miss. With a shelfDao, a book row also gets a button whose text and state come from
 * the shelf record keyed by hashId. A click on that button sends the row's book to the listener.
 */
package a.d.a.d;

import a.c.k.Codec;
import a.d.a.e.OpdsBook;
import common.reader.dao.ShelfDao;
import common.store.image.cache.FileCache;
import common.store.image.cache.ImageSize;
import lib.app.download.DownloadPaths;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.elnoren.dao.SqliteShelfDao;
import com.gartetor.bookstore.R;

import java.util.List;
import java.util.Map;

/**
 * The entries of an OPDS page (Maps {"data": OpdsBook}): title, author, and the cover once it is
 * in the cover cache. With the shelf, a book's row also shows its shelf state, or a download
 * button that goes to the listener.
 */
public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener {

    public interface Listener {
        void onDownloadClick(OpdsBook book);
    }

    public Context context;
    /**
     * Raw Maps; every entry must hold an OpdsBook under "data", because getView casts it without a
     * check.
     */
    public List<Map> items;
    /**
     * When null, no row shows the download button and the shelf is never queried.
     */
    public ShelfDao shelfDao;
    public int layout;
    public ImageSize thumbSize;
    public Listener listener;

    public SearchResultAdapter(Context context, List<Map> items, int layout) {
        // Defaults to a 62 by 62…
        this(context, items, null, layout, 62, 86);
    }

    /**
     * Widths and heights are in dp; the constructor converts them to pixels using the screen
     * density.
     */
    public SearchResultAdapter(Context context, List<Map> items, ShelfDao shelfDao, int layout, int thumbWidth,
            int thumbHeight) {
        this.context = context;
        this.items = items;
        this.shelfDao = shelfDao;
        this.layout = layout;
        float density = context.getResources().getDisplayMetrics().density;
        // The sizes are converted from dp to pixels and truncated: at density 1.5, 62 by 86
        // becomes 93 by 129.
        this.thumbSize = new ImageSize((int) (thumbWidth * density), (int) (thumbHeight * density));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void addItem(Map item) {
        items.add(item);
        // Each addition triggers a redraw, once per entry as a feed streams in.
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Recycled rows keep the previous item's state, so every view below is set again for each
        // position.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        OpdsBook book = (OpdsBook) items.get(position).get("data");
        ((TextView) row.findViewById(R.id.tvRssCataItemName)).setText(book.getTitle());
        TextView author = (TextView) row.findViewById(R.id.tvAuthor);
        author.setText(book.getAuthor());
        author.setVisibility(book.getAuthor() == null ? View.GONE : View.VISIBLE);
        ImageView cover = (ImageView) row.findViewById(R.id.ivCover);
        // The key is Codec.hash of the cover address, the same name the cover cache uses. A miss
        // shows the default background until a reload finds the file.
        Bitmap bitmap = book.getCoverLink() == null ? null : FileCache.getInstance().getBitmap(
                DownloadPaths.getCoverPath(String.valueOf(Codec.hash(book.getCoverLink().getUrl()))), thumbSize);
        if (bitmap != null) {
            cover.setImageBitmap(bitmap);
        } else {
            cover.setImageResource(R.drawable.default_cover_bg);
        }
        cover.setVisibility(View.VISIBLE);
        Button button = (Button) row.findViewById(R.id.btnDownload);
        // A source that is not an Atom feed, including one with no type at all (String.valueOf
        // gives "null"), counts as a book, but only if hashId is set.
        boolean isBook = book.getSourceLink() != null && book.hashId != null
                && !String.valueOf(book.getSourceLink().getType()).contains("atom+xml");
        button.setVisibility(shelfDao != null && isBook ? View.VISIBLE : View.GONE);
        if (shelfDao != null && isBook) {
            Book onShelf = shelfDao.get(book.hashId, SqliteShelfDao.BOOK_INFO_MAPPER);
            // No shelf record means the book can be downloaded. completed equal to 1 means it is
            // downloaded; any other value means it is still downloading. The button is enabled
            // only when there is no shelf record.
            button.setText(onShelf == null ? R.string.store_download
                    : onShelf.completed == 1 ? R.string.downloaded : R.string.book_downloading);
            button.setEnabled(onShelf == null);
            // A single listener serves every row, so the tag carries the row's book to onClick.
            button.setTag(book);
            button.setOnClickListener(this);
        }
        return row;
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called whenever a shelfDao makes the buttons visible.
        listener.onDownloadClick((OpdsBook) v.getTag());
    }
}
