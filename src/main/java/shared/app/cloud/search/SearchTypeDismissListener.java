package shared.app.cloud.search;

import android.widget.PopupWindow;

import com.gartetor.cloud.search.CloudSearchActivity;

/**
 * When the search-type popup closes, the search screen's label shows the type chosen.
 */
public class SearchTypeDismissListener implements PopupWindow.OnDismissListener {
	public final CloudSearchActivity activity;

	public SearchTypeDismissListener(CloudSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.updateSearchTypeText();
	}
}
