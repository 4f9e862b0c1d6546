package lib.common.scholar.ui;

import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import lib.core.base.util.StringUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The rows of the scholarship result lists (the searches, category and journal lists, the
 * channel home's chapters and theses). Items are maps holding a SearchResultInfo under
 * "resultInfo". Without a row layout the rows are books, with the cover cached under the book's
 * dxid. A row shows title, author, a line of source, year and issue, and the content (a
 * chapter's snippet) except for type 5 (theses). With a page size, the first row of each later
 * page says which page starts there. A tap on a title goes to the click listener, the title
 * tagged with its row's index. A header view given shows only while there are rows.
 */
public class ResultAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Map<String, Object>> items;
    public int layout;
    /**
     * The default of 0 turns the page markers off.
     */
    public int pageSize;
    /**
     * -1 means no type was set. Only the value 5 changes what a row shows.
     */
    public int type = -1;
    public View.OnClickListener itemClickListener;
    public View headerView;

    public ResultAdapter(Context context, ArrayList<Map<String, Object>> items) {
        this(context, items, R.layout.search_results_book_list_item);
    }

    public ResultAdapter(Context context, ArrayList<Map<String, Object>> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Writes the same field as setItemClickListener, so whichever is set last wins.
     */
    public void setResultClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The header's visibility is updated before the views redraw. If items change without this
        // call, the header keeps its old visibility.
        if (headerView != null) {
            headerView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every item must hold a SearchResultInfo under "resultInfo", because getView casts it and
        // reads it without a check.
        return items.get(position).get("resultInfo");
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // Inflated only when there is no recycled row. Every field below is then set or hidden
            // on each bind, so a recycled row keeps nothing from its earlier item.
            row = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        SearchResultInfo info = (SearchResultInfo) getItem(position);
        TextView title = (TextView) row.findViewById(R.id.tvTitle);
        title.setText(info.getTitle());
        if (itemClickListener != null) {
            // The tag is the row index the listener reads to find its item. It is set again on
            // each bind because rows are recycled.
            title.setTag(position);
            title.setOnClickListener(itemClickListener);
        }
        show(row, R.id.tvAuthor, info.getAuthor());
        // The source is the journal name, else the publisher, else "from". Year and issue are then
        // appended, each after two spaces. For example, kname "X", year "2010" and qiHao "3" give
        // "X  2010  第3期".
        String source = StringUtils.isEmpty(info.getKname()) ? info.getPublisher() : info.getKname();
        source = join(join(StringUtils.isEmpty(source) ? info.getFrom() : source, info.getYear()),
                StringUtils.isEmpty(info.getQiHao()) ? null : "第" + info.getQiHao() + "期");
        show(row, R.id.tvSource, source);
        show(row, R.id.tvContent, type == 5 ? null : info.getContent());
        // Marks the first row of every page after the first. With pageSize 10, row 10 shows "第 2
        // 页" and row 20 shows "第 3 页".
        show(row, R.id.tvPage, pageSize > 0 && position > 0 && position % pageSize == 0
                ? "第 " + (position / pageSize + 1) + " 页" : null);
        ImageView cover = (ImageView) row.findViewById(R.id.ivCover);
        if (cover != null) {
            // With no cache path there is no cover. A null bitmap also clears the old cover from a
            // recycled row.
            String path = DownloadPaths.getCachePath(info.getDxid());
            Bitmap bitmap = path == null ? null : FileCache.getInstance().get(path);
            cover.setImageBitmap(bitmap);
        }
        return row;
    }

    static String join(String a, String b) {
        // An empty part is dropped along with its separator: join("", "2010") gives "2010", and
        // two empties give the second one.
        return StringUtils.isEmpty(a) ? b : StringUtils.isEmpty(b) ? a : a + "  " + b;
    }

    static void show(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        // A layout may lack any of these fields; a missing view is simply skipped.
        if (view != null) {
            view.setText(text);
            // Empty text hides the view, so it takes no space in the row.
            view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
