package app.module.upload;

import app.core.upload.UploadManager;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.UploadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects the book-upload rows on screen to UploadManager (each row listens to its own upload
 * while attached) and makes a row's button pause or resume its upload.
 */
public class UploadEventAdapter {
	public final List<UploadView> views = new ArrayList<UploadView>();

	public void register(UploadView view) {
		views.add(view);
		view.bind();
		// Drawn at once, so the row isn't blank until its upload first reports.
		UploadHandler.show(view);
	}

	public void unregister(UploadView view) {
		views.remove(view);
		if (view.getBook() != null) {
			UploadManager.removeListener(view.getBook().getFileId(), view);
		}
	}

	public void onActionClick(UploadFileInfo book) {
		UploadManager.toggle(book);
		for (UploadView view : views) {
			// By identity: only rows holding this same UploadFileInfo object are redrawn.
			if (view.getBook() == book) {
				UploadHandler.show(view);
			}
		}
	}
}
