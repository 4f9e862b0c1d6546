/*
 * Keeps a set of cloud upload rows and passes UploadManager's per-file events on to them. register
 * and unregister keep the set and the manager subscription in step. rows(fileId) picks the rows
 * whose book has that id. Each callback then forwards to those rows, naming the transfer by the
 * row's own save path.
 */
package shared.app.cloud.upload;

import app.core.upload.UploadManager;
import app.module.upload.UploadListener;

import android.content.Context;

import com.gartetor.cloud.view.UploadView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connects the cloud upload rows on screen to UploadManager: while any row is attached it
 * listens to every upload, and hands each event on, as a transfer callback with the upload's
 * savePath, to the rows showing that upload.
 */
public class UploadEventAdapter implements UploadListener {
	/**
	 * Copy-on-write, so rows() can iterate over a snapshot while a row registers or unregisters.
	 */
	public final List<UploadView> views = new CopyOnWriteArrayList<UploadView>();

	public void register(UploadView view) {
		views.add(view);
		// Called on every register, not only the first; unregister drops the subscription only
		// once the last row has gone.
		UploadManager.addListener(null, this);
	}

	public void unregister(UploadView view) {
		views.remove(view);
		if (views.isEmpty()) {
			UploadManager.removeListener(null, this);
		}
	}

	/**
	 * Rows with no book yet are skipped. For the others equals runs on the book's file id, so that
	 * id must not be null while a row has a book.
	 */
	List<UploadView> rows(String fileId) {
		List<UploadView> rows = new ArrayList<UploadView>();
		for (UploadView view : views) {
			if (view.getBook() != null && view.getBook().getFileId().equals(fileId)) {
				rows.add(view);
			}
		}
		return rows;
	}

	@Override
	public void onStart(String fileId) {
		for (UploadView view : rows(fileId)) {
			view.onStarted(view.getBook().getSavePath());
		}
	}

	@Override
	public void onProgress(String fileId, long current, long total, long speed) {
		for (UploadView view : rows(fileId)) {
			view.onProgress(view.getBook().getSavePath(), current, total, speed);
		}
	}

	@Override
	public void onPause(String fileId) {
		for (UploadView view : rows(fileId)) {
			view.onPaused(view.getBook().getSavePath());
		}
	}

	/**
	 * A stop shows on the row as completion, and an interrupt below shows as the row's
	 * upload-failed state.
	 */
	@Override
	public void onStop(String fileId) {
		for (UploadView view : rows(fileId)) {
			view.onCompleted(view.getBook().getSavePath());
		}
	}

	@Override
	public void onInterrupt(String fileId) {
		for (UploadView view : rows(fileId)) {
			view.onUploadFailed(view.getBook().getSavePath());
		}
	}

	@Override
	public void onFailure(String fileId, Throwable e) {
		for (UploadView view : rows(fileId)) {
			view.onError(view.getBook().getSavePath(), e);
		}
	}

	@Override
	public boolean onDataProgress(String fileId, Context context, long current, long total) {
		return false;
	}
}
