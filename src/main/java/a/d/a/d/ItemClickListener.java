package a.d.a.d;

import a.d.a.e.OpdsBook;
import a.d.a.e.OpdsLink;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * A tap on an entry of a page: a sub-catalogue (Atom link) opens as a new page titled by the
 * entry, a book opens its detail page.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    public OpdsSiteActivity activity;

    public ItemClickListener(OpdsSiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not entries, such as headers or footers, are ignored.
        if (!(item instanceof Map)) {
            return;
        }
        OpdsBook book = (OpdsBook) ((Map<?, ?>) item).get("data");
        OpdsLink link = book.getSourceLink();
        // An entry with no source link does nothing when tapped.
        if (link == null) {
            return;
        }
        if (link.getType() != null && link.getType().contains("atom+xml")) {
            OpdsSiteActivity.SearchHolder holder = OpdsSiteActivity.createSearchView(activity);
            // The load starts before the title is set. The title comes from the entry, not from
            // the feed.
            activity.loadSitePage(holder, link.getUrl(), true, null);
            holder.titleView.setText(book.getTitle());
        } else {
            OpdsSiteActivity.showBookDetail(activity, book);
        }
    }
}
