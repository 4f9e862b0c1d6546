package app.main.media.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import app.main.VideoConstants;
import app.main.media.base.BaseFragment;
import app.main.ui.ItemListFragment;
import com.gartetor.to.TItem;

/**
 * Makes the first page of the video browser: the video categories the server lists; a tap
 * turns to the category's videos.
 */
public class FragmentFactory {

	public static Fragment newInstance() {
		return new CategoryFragment();
	}

	public static class CategoryFragment extends ItemListFragment<TItem> {

		public CategoryFragment() {
			super(TItem.class);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Loads once each time the page's activity is created.
			load(VideoConstants.CATEGORY_URL);
		}

		@Override
		public String label(TItem category) {
			// The row shows the category's name.
			return category.name;
		}

		@Override
		public void onItemClick(TItem category) {
			((BaseFragment) getParentFragment()).showPage(1, category);
		}
	}
}
