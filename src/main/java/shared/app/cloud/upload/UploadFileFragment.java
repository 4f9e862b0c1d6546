/*
 * Shows one folder at a time under external storage and lets the user pick a book file to upload.
 * browse refills files and the adapter's labels together, so a clicked position indexes both. A
 * folder click browses into it. A file click stores it in chosen, registers this fragment under a
 * dialog id and opens the confirmation, whose answer comes back through onResult.
 */
package shared.app.cloud.upload;

import app.common.account.AccountPrefs;
import app.core.callback.DialogCallback;
import app.core.callback.DialogCallbacks;
import app.core.upload.UploadManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.gartetor.cloud.upload.UploadListActivity;
import com.gartetor.upload.book.AlertDialogActivity;
import com.gartetor.xjwwezzqtsg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a local file to upload: a folder of the device's storage with its folders and its book
 * files (the types Book knows), folders first, ".." going up. After a yes in AlertDialogActivity
 * the file is queued for the user's top cloud folder and the upload list opens; the screen's
 * "uploadType" extra (a book from the book store) goes with it.
 */
public class UploadFileFragment extends Fragment implements AdapterView.OnItemClickListener, DialogCallback {
	/**
	 * browse offers no ".." at this folder, so the user cannot go above external storage.
	 */
	public final File root = Environment.getExternalStorageDirectory();
	public final List<File> files = new ArrayList<File>();
	public ArrayAdapter<String> adapter;
	public TextView titleView;
	public TextView emptyView;
	public File chosen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cloud_list, container, false);
		titleView = (TextView) view.findViewById(R.id.tvTitle);
		emptyView = (TextView) view.findViewById(R.id.tvEmpty);
		TextView back = (TextView) view.findViewById(R.id.btnAction);
		back.setText(R.string.back);
		back.setOnClickListener(v -> getActivity().finish());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = (ListView) view.findViewById(R.id.lvFiles);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		browse(root);
		return view;
	}

	public void browse(File folder) {
		files.clear();
		adapter.clear();
		// The ".." entry holds the parent File, a directory, so clicking it browses up the same
		// way as any folder.
		if (!folder.equals(root)) {
			files.add(folder.getParentFile());
			adapter.add("..");
		}
		// listFiles gives null for a folder it cannot read; the list then holds only "..".
		File[] found = folder.listFiles();
		if (found != null) {
			// Folders come before files, then names in case-sensitive order, e.g. b.txt, Docs,
			// a.pdf become Docs/, a.pdf, b.txt.
			Arrays.sort(found, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
					: a.getName().compareTo(b.getName()));
			for (File file : found) {
				String name = file.getName();
				// The extension is the text after the last dot, so "notes.epub" gives "epub". With
				// no dot, lastIndexOf is -1 and the whole name is tried. Files whose type
				// getBookType puts below 0 are hidden.
				if (file.isDirectory() || Book.getBookType(name.substring(name.lastIndexOf('.') + 1)) >= 0) {
					files.add(file);
					adapter.add(file.isDirectory() ? name + "/" : name);
				}
			}
		}
		titleView.setText(folder.equals(root) ? getString(R.string.cloud_upload_file) : folder.getName());
		emptyView.setText(R.string.upload_no_file);
		// Any folder other than root always lists "..", so the empty text can only show at root.
		emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = files.get(position);
		if (file.isDirectory()) {
			browse(file);
			return;
		}
		chosen = file;
		// The path in the id gives each file's confirmation its own key in DialogCallbacks.
		String dialogId = "upload:" + file.getPath();
		DialogCallbacks.put(dialogId, this);
		startActivity(new Intent(getActivity(), AlertDialogActivity.class).putExtra("id", dialogId)
				.putExtra("msg", getString(R.string.upload_confirm, file.getName())));
	}

	@Override
	public void onResult(int code) {
		// Only code 1 queues the upload; any other answer leaves things as they are. uploadType
		// falls back to 0 when the screen has no such extra.
		if (code == 1) {
			UploadManager.add(AccountPrefs.getUid(getActivity()), chosen, "0",
					getActivity().getIntent().getIntExtra("uploadType", 0));
			startActivity(new Intent(getActivity(), UploadListActivity.class));
		}
	}
}
