package a.d.a.d;

import a.c.k.Codec;
import a.d.a.c.OpdsLoader;
import lib.app.util.ToastUtil;

import android.view.View;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.OpdsSiteActivity;

/**
 * Fills a page with its feed's entries. At the end the page stops waiting and can page on; an
 * empty feed is told. A site seen for the first time is remembered (with its search address
 * when known). After a login ("true") the page starts empty again.
 */
public class SearchResultCallback implements OpdsLoader.Callback {
    public OpdsSiteActivity activity;
    public OpdsSiteActivity.SearchHolder holder;
    public OpdsLibraryInfo cached;

    public SearchResultCallback(OpdsSiteActivity activity, String relogin, OpdsSiteActivity.SearchHolder holder,
            OpdsLibraryInfo cached) {
        this.activity = activity;
        this.holder = holder;
        this.cached = cached;
        // The list is cleared here, before the loader delivers any entry, so old entries never mix
        // with new ones.
        if ("true".equals(relogin)) {
            holder.adapter.clear();
        }
    }

    @Override
    public void onItem(Object data) {
        if (!holder.cancelled) {
            OpdsSiteActivity.bindSearchResult(activity, holder, data);
        }
    }

    @Override
    public void onFinished(boolean loaded) {
        // When the page was left, nothing on it is touched.
        if (holder.cancelled) {
            return;
        }
        holder.waitView.setVisibility(View.GONE);
        holder.total = holder.adapter.getCount();
        holder.loading = false;
        // Only a successful but empty load is told here; a failed one arrives as handler message
        // 2.
        if (loaded && holder.total == 0) {
            ToastUtil.show(activity, R.string.store_nothing_found);
        }
        // Only a site with no stored row is written. A known site is not rewritten here.
        if (loaded && cached == null) {
            OpdsLibraryInfo site = new OpdsLibraryInfo();
            site.setId(Codec.encode(activity.searchRequest.getSiteUrl()));
            site.setUrl(activity.searchRequest.searchTemplate);
            OpdsSiteActivity.getSiteInfoDao(activity).updateLibraryInfo(site);
        }
    }
}
