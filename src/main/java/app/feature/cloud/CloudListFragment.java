package app.feature.cloud;

import app.common.account.AccountPrefs;
import common.core.dao.BookDao;
import lib.app.util.ToastUtil;
import shared.app.cloud.CloudApi;
import shared.app.cloud.FileDownloader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileActivity;
import com.gartetor.cloud.view.CloudDiskView;
import com.gartetor.cloud.view.CloudFileView;
import com.gartetor.xjwwezzqtsg.R;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * A list of the cloud disk (hot disks, a folder, search results): a header with a title and one
 * action, and rows loaded in the background from the server each time the list shows, as disk
 * rows or file rows. Disks and folders open in CloudFileActivity; files download into the shelf
 * from their row; the user's own items can be deleted.
 */
public abstract class CloudListFragment extends RoboFragment
		implements AdapterView.OnItemClickListener, CloudFileView.DeleteListener {
	@Inject
	public BookDao bookDao;
	@Inject
	public FileDownloader fileDownloader;
	/**
	 * Bound to the main looper so worker threads hand their answers back to the UI thread, the
	 * only one allowed to touch views.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	public TextView titleView;
	public Button actionButton;
	public ListView listView;
	public TextView emptyView;
	public List<CloudFile> files = new ArrayList<CloudFile>();
	/** The rows are disks (cover and description) rather than files. */
	public boolean disks;
	/** The rows are the user's own, so they can be deleted. */
	public boolean own;

	/** The server URL of the rows. */
	public abstract String url();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_list, container, false);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		actionButton = (Button) view.findViewById(R.id.btnAction);
		emptyView = (TextView) view.findViewById(R.id.tvEmpty);
		listView = (ListView) view.findViewById(R.id.lvFiles);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads every time the screen shows, so a delete, an upload or a change made in an
		// opened folder is there on return.
		load(url());
	}

	public String uid() {
		return AccountPrefs.getUid(getActivity());
	}

	/** Fetches the rows at url in the background and shows them. */
	public void load(final String url) {
		// The loading text stays until show() replaces it; it hides only if rows arrive.
		emptyView.setText(R.string.cloud_loading);
		emptyView.setVisibility(View.VISIBLE);
		new Thread(() -> {
			// CloudApi.get blocks on the network, so it runs off the main thread.
			final CloudApi.Answer answer = CloudApi.get(url);
			handler.post(() -> show(answer));
		}).start();
	}

	public void show(CloudApi.Answer answer) {
		// The answer may arrive after the fragment has been detached, when getString and the views
		// must not be used.
		if (!isAdded()) {
			// The screen was left while loading.
			return;
		}
		// Any result other than 1 empties the list, so rows from an earlier load never sit under
		// an error text.
		files = answer.result == 1 ? answer.files : new ArrayList<CloudFile>();
		adapter.notifyDataSetChanged();
		// Success with no rows shows the empty text; a failure shows the server's message, or the
		// no-network text when it sent none.
		emptyView.setText(answer.result == 1 ? getString(R.string.cloud_empty)
				: answer.errorMsg != null ? answer.errorMsg : getString(R.string.no_network));
		emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CloudFile file = files.get(position);
		// Only disks and folders open here; files are handled from their own row, which downloads
		// them.
		if (file.isFolder()) {
			// own is passed on so the rows inside a folder of the user's can be deleted too.
			startActivity(new Intent(getActivity(), CloudFileActivity.class).putExtra("cloudFile", file)
					.putExtra("own", own));
		}
	}

	@Override
	public void onDelete(CloudFile cloudFile) {
		// The URL is built on the main thread because uid() needs getActivity(), which is null
		// once the fragment is detached.
		final String url = CloudApi.delete(uid(), cloudFile.getFileId());
		new Thread(() -> {
			final CloudApi.Answer answer = CloudApi.get(url);
			handler.post(() -> {
				if (!isAdded()) {
					return;
				}
				// A failure is shown but the list still reloads, so it matches what the server now
				// holds.
				if (answer.result != 1) {
					ToastUtil.show(getActivity(), answer.errorMsg != null ? answer.errorMsg : getString(R.string.no_network));
				}
				load(url());
			});
		}).start();
	}

	/**
	 * Reads the files field on every call, since show() replaces the list rather than changing it.
	 */
	public final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two types keep a recycled disk row from being handed to a file row or the reverse; a
			// list uses only one of them.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// All rows of a list share one kind, chosen by disks.
			return disks ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (disks) {
				CloudDiskView row = (CloudDiskView) (convertView != null ? convertView
						: inflater.inflate(R.layout.cloud_disk_item, parent, false));
				row.bind(files.get(position));
				return row;
			}
			CloudFileView row = (CloudFileView) (convertView != null ? convertView
					: inflater.inflate(R.layout.cloud_file_item, parent, false));
			row.setBookDao(bookDao);
			row.setFileDownload(fileDownloader);
			row.setOnDeleteListener(CloudListFragment.this);
			// Set on every bind because a recycled row keeps the visibility it last had.
			row.deleteView.setVisibility(own ? View.VISIBLE : View.GONE);
			row.bind(files.get(position));
			return row;
		}
	};
}
