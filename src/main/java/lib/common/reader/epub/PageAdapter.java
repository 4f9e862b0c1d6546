/*
 * Binds each list item to its PageData. A drawn, unrecycled bitmap is shown; otherwise a text
 * shows layout progress, failure or loading, and content is requested. Views being recycled hand
 * their page back through the callback. setState and setCallback must be called before binding.
 */
package lib.common.reader.epub;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's page list: each item shows its page's bitmap, or while there is none the layout's
 * progress (chapter placeholder) or the page number, and asks for the content; a bitmap given up
 * with its view is handed back. The page being read can carry the bookmark ribbon.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.Holder> {
    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        final View ribbon;
        /**
         * The page last bound to this holder, kept so onViewRecycled can hand it back.
         */
        PageData page;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.lib_reader_page_image);
            text = view.findViewById(R.id.lib_reader_page_text);
            ribbon = view.findViewById(R.id.lib_reader_page_ribbon);
        }
    }

    final EpubActivity activity;
    ReaderState state;
    PageItemCallback callback;
    List<Resource<PageData>> items = new ArrayList<>();
    /**
     * Position of the single item carrying the ribbon, -1 for none.
     */
    int ribbon = -1;
    boolean all;

    public PageAdapter(EpubActivity activity) {
        this.activity = activity;
    }

    public void setState(ReaderState state) {
        this.state = state;
    }

    public void setCallback(PageItemCallback callback) {
        this.callback = callback;
    }

    public void setItems(List<Resource<PageData>> items) {
        // The list is kept as given, not copied; setItem writes into it, and neither method
        // notifies any change.
        this.items = items;
    }

    public Resource<PageData> getItem(int position) {
        return items.get(position);
    }

    public void setItem(int position, Resource<PageData> item) {
        items.set(position, item);
    }

    /** The ribbon on this item, or off it. */
    public void showRibbon(int position, boolean shown) {
        // Refreshes the old and new positions only when the ribbon moved and the position is in
        // range. Moving from 3 to 7 notifies 3 and 7; hiding it from 3 notifies only 3, since -1
        // is skipped.
        int old = ribbon;
        ribbon = shown ? position : -1;
        for (int i : new int[]{old, ribbon}) {
            if (old != ribbon && i >= 0 && i < getItemCount()) {
                notifyItemChanged(i);
            }
        }
    }

    /** The ribbon on every item, or off them all. */
    public void showRibbonOnAll(boolean shown) {
        // No item is notified here, so visible items change only when they are next bound.
        all = shown;
        ribbon = -1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_reader_epub_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Resource<PageData> item = items.get(position);
        PageData page = item.getData();
        holder.page = page;
        ReaderSettings settings = state.getSettings();
        if (settings != null) {
            holder.itemView.setBackgroundColor(settings.background);
            holder.text.setTextColor(settings.textColor);
        }
        holder.ribbon.setVisibility(all || position == ribbon ? View.VISIBLE : View.GONE);
        Bitmap bitmap = page.getBitmap();
        // A recycled bitmap counts as not drawn, so the item falls back to text and requests
        // content again.
        boolean drawn = bitmap != null && !bitmap.isRecycled();
        if (drawn) {
            holder.image.setImageBitmap(bitmap);
        } else {
            holder.image.setImageDrawable(null);
        }
        holder.text.setVisibility(drawn ? View.GONE : View.VISIBLE);
        // A chapter placeholder shows the layout's progress, cast to a whole number, while the
        // layout event is unfinished; otherwise the failure or loading text applies.
        if (page.getType() == PageData.PageType.FILE && !state.getEvent().isFinished()) {
            holder.text.setText(activity.getString(R.string.lib_reader_layout_progress, (int) state.getEvent().progress));
        } else if (item.getStatus() == Resource.Status.ERROR) {
            holder.text.setText(R.string.lib_reader_page_failed);
        } else {
            holder.text.setText(R.string.lib_reader_page_loading);
        }
        // Content is requested only when no bitmap is shown and the item is neither LOADING nor
        // ERROR, so a failed item keeps its failure text instead of retrying on each bind.
        if (!drawn && item.getStatus() != Resource.Status.LOADING && item.getStatus() != Resource.Status.ERROR) {
            callback.requestContent(page);
        }
    }

    @Override
    public void onViewRecycled(Holder holder) {
        if (holder.page != null) {
            callback.recycle(holder.page);
        }
    }
}
