/*
 * Lists the books a store search, category or series returns, one page at a time. loadPage builds
 * the request address from the arguments and the number of pages loaded so far, then starts a
 * LoadTask. onLoaded appends the page's books and refreshes the adapter, and onScroll asks for the
 * next page once the last row is visible and the server reported more books. The loading flag
 * keeps at most one page request running.
 */
package common.lib.bookstore.ui;

import common.lib.bookstore.task.LoadTask;
import lib.app.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Books found by the book store, a page at a time as the list is scrolled to its end. Arguments:
 * "searchUrl", "keyWord" (URL-encoded; a keyword when "isSearch", else a category) and
 * "seriesId". A tap opens the book's detail page.
 */
public class SearchFragment extends Fragment implements LoadTask.Listener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /** One page of the server's answer, with the number of books found in all. */
    public static class Page {
        public int total;
        public List<BookInfo> books;
    }

    public final List<BookInfo> books = new ArrayList<BookInfo>();
    /**
     * -1 until the first page answers, so onScroll cannot ask for more before then.
     */
    public int total = -1;
    /**
     * Pages loaded so far; the next request asks for page + 1.
     */
    public int page;
    public boolean loading;
    public View waitView;
    public BaseAdapter adapter;
    public LoadTask task;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        waitView = root.findViewById(R.id.pbWait);
        // The adapter reads books directly, so notifyDataSetChanged after each append is enough to
        // show the new rows.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return books.size();
            }

            @Override
            public Object getItem(int position) {
                return books.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                BookInfo book = books.get(position);
                // A recycled convertView is refilled and its cover retagged, so a late cover for
                // the row's old book is ignored.
                return BookRow.bind(inflater, R.layout.opds_search_book_list_item, convertView, parent,
                        book.getTitle(), book.getAuthor(), book.getCover());
            }
        };
        ListView list = (ListView) root.findViewById(R.id.lvContent);
        list.setAdapter(adapter);
        list.setOnScrollListener(this);
        list.setOnItemClickListener(this);
        loadPage();
        return root;
    }

    public final void loadPage() {
        loading = true;
        waitView.setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        String url = args.getString("searchUrl");
        // The page goes after "?" or "&" depending on the address; for example, "…/search" with
        // page 0 gives "…/search?page=1", so every later parameter can start with "&".
        url += (url.contains("?") ? "&" : "?") + "page=" + (page + 1);
        if (args.getString("keyWord") != null) {
            // keyWord arrives already URL-encoded and is appended as is: as a keyword when
            // isSearch is set, otherwise as a category.
            url += (args.getBoolean("isSearch") ? "&keyword=" : "&category=") + args.getString("keyWord");
        }
        if (args.containsKey("seriesId")) {
            url += "&seriesId=" + args.getInt("seriesId");
        }
        task = new LoadTask(this);
        task.execute(url);
    }

    @Override
    public void onLoaded(String body) {
        // Reset on every answer, failures included; page advances only on success, so a later
        // scroll asks for the same page again.
        loading = false;
        waitView.setVisibility(View.GONE);
        if (getActivity() == null) {
            return;
        }
        if (body == null) {
            ToastUtil.show(getActivity(), "连接服务器失败");
            return;
        }
        Page result = new Gson().fromJson(body, Page.class);
        page++;
        total = result.total;
        books.addAll(result.books);
        adapter.notifyDataSetChanged();
        // books only grows, so this is empty only when the first page found nothing.
        if (books.isEmpty()) {
            ToastUtil.show(getActivity(), R.string.store_nothing_found);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with total 45 and 20 books loaded, rows 15–19 being visible (15 + 5 ≥ 20)
        // requests page 2; once books reach total, no more requests go out. totalItemCount > 0
        // keeps an empty list from starting loads.
        if (!loading && total > books.size() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(getActivity(), OpdsBookDetailActivity.class).putExtra(
                OpdsBookDetailActivity.BOOK_INFO_KEY, books.get(position)));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    public void onDestroy() {
        task.cancel(true);
        super.onDestroy();
    }
}
