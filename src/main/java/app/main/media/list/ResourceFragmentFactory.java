package app.main.media.list;

import android.support.v4.app.Fragment;
import android.os.Bundle;

import app.main.VideoConstants;
import app.main.media.base.BaseFragment;
import app.main.ui.ItemListFragment;
import app.core.video.model.VideoInfo;
import com.gartetor.to.TItem;

import java.util.Locale;

/**
 * Makes the second page of the video browser: the resources of the given type in the category
 * the first page picked; a tap turns to the player with that resource.
 */
public class ResourceFragmentFactory {

	public static Fragment newInstance(int type) {
		Fragment fragment = new ResourceFragment();
		Bundle args = new Bundle();
		// The type is kept in the arguments so it survives the system recreating the fragment.
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	public static class ResourceFragment extends ItemListFragment<VideoInfo> implements BaseFragment.Page {

		public ResourceFragment() {
			super(VideoInfo.class);
		}

		@Override
		public void show(Object category) {
			// category is the TItem the first page passed; Locale.US keeps the numbers in ASCII
			// digits, e.g. "cateId=12&type=4".
			load(String.format(Locale.US, VideoConstants.LIST_URL, ((TItem) category).id,
					getArguments().getInt("type")));
		}

		@Override
		public String label(VideoInfo video) {
			// The row shows the video's title.
			return video.title;
		}

		@Override
		public void onItemClick(VideoInfo video) {
			((BaseFragment) getParentFragment()).showPage(2, video);
		}
	}
}
