/*
 * Specializes the shared cloud list for the hot tab: it sets disk rows, labels the header after
 * the base inflates it, and points the action at search; the base then loads url() on each resume.
 */
package app.feature.cloud;

import shared.app.cloud.CloudApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.cloud.search.CloudSearchActivity;
import com.gartetor.xjwwezzqtsg.R;

/**
 * The "hot" tab of the cloud disk: the shared disks, most used first; its action searches disks.
 */
public class HotCloudFragment extends CloudListFragment {

	public HotCloudFragment() {
		// Set in the constructor so the adapter's getView already builds disk rows for the first
		// rows shown.
		disks = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		titleView.setText(R.string.cloud_hot_title);
		actionButton.setText(R.string.cloud_search);
		// searchType 2 asks the search screen for disks; MyCloudFragment passes 1 to search files.
		actionButton.setOnClickListener(v -> startActivity(
				new Intent(getActivity(), CloudSearchActivity.class).putExtra("searchType", 2)));
		return view;
	}

	@Override
	public String url() {
		return CloudApi.hot(uid());
	}
}
