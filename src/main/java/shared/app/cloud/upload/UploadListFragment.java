/*
 * Shows a snapshot of UploadManager's queue. onResume copies and reverses it, and the adapter
 * builds one row per entry, choosing the row kind by uploadType. A row click toggles its entry
 * through UploadManager. Delete removes the entry from both the manager and the snapshot. Both
 * actions then refresh the list through show.
 */
package shared.app.cloud.upload;

import app.core.upload.UploadManager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.cloud.view.UploadView;
import com.gartetor.xjwwezzqtsg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The upload queue, newest first. Cloud files are cloud upload rows that follow their upload; a
 * tap pauses or resumes one, delete takes it off the queue. Books from the book store are
 * book-upload rows with their own pause/resume button.
 */
public class UploadListFragment extends Fragment implements AdapterView.OnItemClickListener, UploadView.DeleteListener {
	/**
	 * Every cloud row this list creates shares this one adapter, and every book row shares
	 * bookEvents.
	 */
	public final UploadEventAdapter events = new UploadEventAdapter();
	public final app.module.upload.UploadEventAdapter bookEvents = new app.module.upload.UploadEventAdapter();
	/**
	 * A copy, so the list keeps its order and size until the next onResume even if the manager's
	 * queue changes. Only onDelete edits it in between.
	 */
	public List<UploadFileInfo> uploads = new ArrayList<UploadFileInfo>();
	public TextView emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_list, container, false);
		((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.upload_list);
		TextView back = (TextView) view.findViewById(R.id.btnAction);
		back.setText(R.string.back);
		back.setOnClickListener(v -> getActivity().finish());
		emptyView = (TextView) view.findViewById(R.id.tvEmpty);
		emptyView.setText(R.string.upload_none);
		ListView list = (ListView) view.findViewById(R.id.lvFiles);
		// adapter is a field initializer, so it already exists when this runs.
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		uploads = new ArrayList<UploadFileInfo>(UploadManager.uploads);
		// Reversing puts the last queued on top, e.g. a queue of a, b, c shows c, b, a.
		Collections.reverse(uploads);
		show();
	}

	public void show() {
		// notifyDataSetChanged makes getView rebind every visible row, which is how a toggle's new
		// state reaches the screen.
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(uploads.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UploadManager.toggle(uploads.get(position));
		show();
	}

	@Override
	public void onDelete(UploadFileInfo info) {
		UploadManager.remove(info);
		uploads.remove(info);
		show();
	}

	public final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return uploads.size();
		}

		@Override
		public Object getItem(int position) {
			return uploads.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the list from handing a book row back as a cloud row, or the
			// reverse. getItemViewType gives book uploads 1 and all others 0.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return uploads.get(position).uploadType == UploadFileInfo.UPLOAD_TYPE_BOOK ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UploadFileInfo info = uploads.get(position);
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (info.uploadType == UploadFileInfo.UPLOAD_TYPE_BOOK) {
				// Not reused: a book row listens to the upload it was made for while attached.
				com.gartetor.upload.UploadView row = (com.gartetor.upload.UploadView) inflater.inflate(R.layout.upload_item, parent, false);
				row.setEventAdapter(bookEvents);
				row.setBook(info);
				return row;
			}
			// Because of the view types, convertView here can only be an earlier cloud row, so the
			// cast holds.
			UploadView row = (UploadView) (convertView != null ? convertView
					: inflater.inflate(R.layout.cloud_upload_item, parent, false));
			row.setEventAdapter(events);
			row.setOnDeleteListener(UploadListFragment.this);
			row.setBook(info);
			row.bind(info);
			return row;
		}
	};
}
