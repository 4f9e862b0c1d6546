package common.lib.bookstore.ui;

import common.lib.bookstore.task.LoadTask;
import lib.app.util.ToastUtil;

import android.view.View;

import com.gartetor.bookstore.document.RssCataInfo;
import com.gartetor.bookstore.ui.BookStoreCategoryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Shows a library's categories (a JSON list of {"name"}) on its category screen once they are
 * loaded, and takes the wait view away.
 */
public class CategoryLoadListener implements LoadTask.Listener {
    public BookStoreCategoryActivity activity;

    public CategoryLoadListener(BookStoreCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(String body) {
        // The wait view is hidden on failure too, before the early return.
        activity.loadingView.setVisibility(View.GONE);
        if (body == null) {
            ToastUtil.show(activity, "连接服务器失败");
            return;
        }
        // The TypeToken keeps the element type, so the list holds RssCataInfo objects rather than
        // maps.
        List<RssCataInfo> list = new Gson().fromJson(body, new TypeToken<List<RssCataInfo>>() {}.getType());
        // The answer is appended to the categories already held, not swapped in for them.
        activity.categories.addAll(list);
        activity.categoryAdapter.notifyDataSetChanged();
    }
}
