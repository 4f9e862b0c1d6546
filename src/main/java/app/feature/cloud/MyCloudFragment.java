package app.feature.cloud;

import app.feature.host.ViewHost;
import shared.app.cloud.CloudApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.cloud.search.CloudSearchActivity;
import com.gartetor.cloud.upload.UploadActivity;
import com.gartetor.cloud.upload.UploadListActivity;
import com.gartetor.xjwwezzqtsg.R;

/**
 * The "my" tab of the cloud disk: the user's top-level folders and files, which can be deleted.
 * Its action slides a panel over the tabs (through the ViewHost): search files, upload a file,
 * the upload list, cancel; a tap outside the buttons closes it too.
 */
public class MyCloudFragment extends CloudListFragment implements View.OnClickListener {
	public View panel;

	public MyCloudFragment() {
		// Set in the constructor so it holds from the first bind and after the system recreates
		// the fragment.
		own = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		titleView.setText(R.string.cloud_my_title);
		actionButton.setText(R.string.cloud_more);
		// The hosting activity must implement ViewHost, or this cast throws.
		actionButton.setOnClickListener(v -> ((ViewHost) getActivity()).addChildView(panel(), R.anim.slide_in_bottom));
		return view;
	}

	@Override
	public String url() {
		// "0" as the parent id asks for the user's top level rather than a folder.
		return CloudApi.list(uid(), "0");
	}

	public View panel() {
		// Inflated once and kept, so onClick removes the very view that was added.
		if (panel == null) {
			// No parent here; the host lays the panel out when it adds it.
			panel = LayoutInflater.from(getActivity()).inflate(R.layout.cloud_menu_panel, null);
			// A tap on the panel outside its buttons comes here too and only closes it.
			panel.setOnClickListener(this);
			panel.findViewById(R.id.btnSearchFile).setOnClickListener(this);
			panel.findViewById(R.id.btnUploadFile).setOnClickListener(this);
			panel.findViewById(R.id.btnUploadList).setOnClickListener(this);
			panel.findViewById(R.id.btnCancel).setOnClickListener(this);
		}
		return panel;
	}

	@Override
	public void onClick(View v) {
		((ViewHost) getActivity()).removeChildView(panel, R.anim.slide_out_bottom);
		if (v.getId() == R.id.btnSearchFile) {
			startActivity(new Intent(getActivity(), CloudSearchActivity.class).putExtra("searchType", 1));
		} else if (v.getId() == R.id.btnUploadFile) {
			startActivity(new Intent(getActivity(), UploadActivity.class));
		} else if (v.getId() == R.id.btnUploadList) {
			startActivity(new Intent(getActivity(), UploadListActivity.class));
		}
	}
}
