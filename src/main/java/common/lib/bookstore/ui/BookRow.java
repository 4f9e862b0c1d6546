package common.lib.bookstore.ui;

import common.store.image.cache.FileCache;
import common.store.image.cache.ImageSize;
import common.store.util.ImageUrlUtils;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.bookstore.R;

/**
 * Fills a book store row (title, author, cover; layout opds_search_book_list_item or
 * store_cover_item): the cover comes through the cover cache and shows if the row still
 * shows that book. Without an author or a cover those views are hidden.
 */
public class BookRow implements FileCache.Listener {
    /**
     * The cover view this one load fills. Each load gets its own BookRow.
     */
    public ImageView view;

    public BookRow(ImageView view) {
        this.view = view;
    }

    /**
     * A given row is refilled, otherwise one is inflated into parent. Every view is reset, so a
     * recycled row keeps nothing of its previous book.
     */
    public static View bind(LayoutInflater inflater, int layout, View row, ViewGroup parent, String title,
            String author, String cover) {
        if (row == null) {
            row = inflater.inflate(layout, parent, false);
        }
        ((TextView) row.findViewById(R.id.tvRssCataItemName)).setText(title);
        TextView authorView = (TextView) row.findViewById(R.id.tvAuthor);
        // A layout without tvAuthor skips the author.
        if (authorView != null) {
            authorView.setText(author);
            authorView.setVisibility(author == null ? View.GONE : View.VISIBLE);
        }
        ImageView coverView = (ImageView) row.findViewById(R.id.ivCover);
        // The tag records the cover this view wants now. onLoaded compares against it, so a late
        // bitmap for a rebound row is dropped.
        coverView.setTag(cover);
        // The placeholder shows until the bitmap arrives, and stays for addresses that are not
        // valid and are never loaded.
        coverView.setImageResource(R.drawable.default_cover_bg);
        coverView.setVisibility(cover == null ? View.GONE : View.VISIBLE);
        if (ImageUrlUtils.isValidUrl(cover)) {
            FileCache.getInstance().loadImage(cover, new ImageSize(124, 172), null, new BookRow(coverView), null);
        }
        return row;
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        // url.equals rather than the tag's equals, because the tag is null after a rebind without
        // a cover.
        if (bitmap != null && url.equals(view.getTag())) {
            view.setImageBitmap(bitmap);
        }
    }
}
