package shared.app.cloud.search;

import app.feature.cloud.CloudListFragment;
import shared.app.cloud.CloudApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.cloud.search.CloudSearchActivity;
import com.gartetor.xjwwezzqtsg.R;

/**
 * The results of a cloud search: files ("searchType" 1) or disks (2) matching the "keyword". A
 * new search reaches it through the activity's onNewIntent, which merges it into the arguments,
 * and runs when the screen shows again. The action opens the search screen for another search.
 */
public class CloudSearchResultFragment extends CloudListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		actionButton.setText(R.string.cloud_search);
		// The search screen opens on this search's type, so another search stays with files or
		// disks.
		actionButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), CloudSearchActivity.class)
				.putExtra("searchType", getArguments().getInt("searchType", 1))));
		return view;
	}

	@Override
	public void onResume() {
		// Read on each resume so a search merged into the arguments takes effect. Set before
		// super.onResume because url() depends on it.
		disks = getArguments().getInt("searchType", 1) == 2;
		titleView.setText(getString(R.string.cloud_search_result, getArguments().getString("keyword")));
		super.onResume();
	}

	@Override
	public String url() {
		// Any type but 2 searches files.
		return CloudApi.search(uid(), getArguments().getString("keyword"), disks ? 2 : 1);
	}
}
