package app.common.webapp;

import android.content.Intent;
import android.os.Bundle;

import app.common.account.AccountPrefs;
import app.main.ui.ItemListFragment;
import com.gartetor.to.TItem;

import lib.core.ui.BaseActivity;

/**
 * The web apps of the reader's school, as the server lists them. A tap opens the app in the
 * viewer the Application names in AppConfig.webAppViewerClassName, with its url and title.
 */
public class WebAppListActivity extends BaseActivity {
	/**
	 * The reader's school id is appended as the query value.
	 */
	public static final String LIST_URL = "http://m.reading.example/apis/webapp/list.jspx?schoolid=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start: after recreation the fragment manager restores the fragment
		// itself, and adding another would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new WebAppListFragment()).commit();
		}
	}

	public static class WebAppListFragment extends ItemListFragment<TItem> {

		public WebAppListFragment() {
			super(TItem.class);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Loads once the activity exists, since getActivity supplies the context the school id
			// is read with.
			load(LIST_URL + AccountPrefs.getSchoolId(getActivity()));
		}

		@Override
		public String label(TItem app) {
			return app.name;
		}

		@Override
		public void onItemClick(TItem app) {
			startActivity(new Intent().setClassName(getActivity(), AppConfig.webAppViewerClassName)
					.putExtra("url", app.url).putExtra("title", app.name));
		}
	}
}
