/*
 * Shows the store's libraries as a stack of lists: pages holds the address of each list opened,
 * and only the top one is loaded and shown. Tapping a group pushes its address and reloads; goBack
 * pops and reloads, so the host can offer back while canGoBack is true. Other libraries open their
 * own screen with the library as the "lib" extra. The host activity must implement Listener, which
 * shows or hides its loading view while a group's list loads.
 */
package common.lib.bookstore.ui;

import common.lib.bookstore.BookStoreUrls;
import common.lib.bookstore.task.LoadTask;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.BookStoreCategoryActivity;
import com.gartetor.bookstore.ui.OpdsSiteActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The book store's libraries. A library of type 1 is an OPDS catalogue (opens OpdsSiteActivity),
 * type 2 a store library by category (opens BookStoreCategoryActivity), type 0 a group whose
 * libraries (the list at its logoUrl) replace the list here until back.
 */
public class OpdsLibraryFragment extends Fragment implements LoadTask.Listener, View.OnClickListener {

    public interface Listener {
        void onLoadingChanged(boolean show, String loadingTip);
    }

    /** Addresses of the lists opened, the one shown last. */
    public final List<String> pages = new ArrayList<String>();
    public View root;
    public LoadTask task;

    public static OpdsLibraryFragment newInstance() {
        return new OpdsLibraryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_store_list, container, false);
        ((TextView) root.findViewById(R.id.tvSectionTitle)).setText(R.string.store_libraries);
        // The root list sits at the bottom of the stack; with only it there, canGoBack is false
        // and no loading view is shown.
        pages.add(BookStoreUrls.LIBRARIES);
        load();
        return root;
    }

    /** Loads the list on top; a group's list shows the activity's loading view meanwhile. */
    public final void load() {
        if (canGoBack()) {
            ((Listener) getActivity()).onLoadingChanged(true, getString(R.string.loading_data_please_wait));
        }
        task = new LoadTask(this);
        // After tapping a group from the root, the top of the stack is that group's logoUrl.
        task.execute(pages.get(pages.size() - 1));
    }

    public boolean canGoBack() {
        return pages.size() > 1;
    }

    public void goBack() {
        pages.remove(pages.size() - 1);
        load();
    }

    @Override
    public void onLoaded(String body) {
        if (getActivity() == null) {
            return;
        }
        // This mirrors load, where the loading view was shown only while more than one list is on
        // the stack.
        if (canGoBack()) {
            ((Listener) getActivity()).onLoadingChanged(false, null);
        }
        LinearLayout list = (LinearLayout) root.findViewById(R.id.llItems);
        // Old rows go first, so a failed fetch (null body) leaves the list empty instead of
        // showing the previous level.
        list.removeAllViews();
        if (body == null) {
            return;
        }
        List<OpdsLibraryInfo> libraries = new Gson().fromJson(body,
                new TypeToken<List<OpdsLibraryInfo>>() {}.getType());
        for (OpdsLibraryInfo library : libraries) {
            // A library row shows its remark in the author slot and passes no cover, so BookRow
            // hides the cover view.
            View row = BookRow.bind(getLayoutInflater(), R.layout.opds_search_book_list_item, null, list,
                    library.getName(), library.getRemark(), null);
            row.setTag(library);
            row.setOnClickListener(this);
            list.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        OpdsLibraryInfo library = (OpdsLibraryInfo) v.getTag();
        // Type 0 is a group: its list is fetched from logoUrl in place, with no new screen.
        if (library.getType() == 0) {
            pages.add(library.getLogoUrl());
            load();
            return;
        }
        // Type 1 opens the OPDS site; any other type opens the category screen.
        Class<?> screen = library.getType() == 1 ? OpdsSiteActivity.class : BookStoreCategoryActivity.class;
        startActivity(new Intent(getActivity(), screen).putExtra("lib", library));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    public void onDestroy() {
        task.cancel(true);
        super.onDestroy();
    }
}
