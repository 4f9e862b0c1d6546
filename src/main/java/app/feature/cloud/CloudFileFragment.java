package app.feature.cloud;

import shared.app.cloud.CloudApi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.cloud.CloudFile;
import com.gartetor.xjwwezzqtsg.R;

/**
 * One folder's (or a disk's) items. Arguments: "cloudFile" the folder, "own" whether it is the
 * user's (its items can then be deleted). The action goes back.
 */
public class CloudFileFragment extends CloudListFragment {
	public CloudFile folder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Read here rather than in url(): onResume, which calls url(), always runs after
		// onCreateView, so folder is set by then.
		folder = getArguments().getParcelable("cloudFile");
		// Read before any row is bound, since the adapter shows each row's delete button from own.
		own = getArguments().getBoolean("own");
		titleView.setText(folder.getName());
		actionButton.setText(R.string.back);
		actionButton.setOnClickListener(v -> getActivity().finish());
		return view;
	}

	@Override
	public String url() {
		// Lists the items inside this folder, found by its file id.
		return CloudApi.list(uid(), folder.getFileId());
	}
}
