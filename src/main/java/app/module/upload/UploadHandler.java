package app.module.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.gartetor.upload.UploadView;
import com.gartetor.xjwwezzqtsg.R;

/**
 * Redraws a book-upload row on the UI thread when its upload reports (whatever the message):
 * name, progress bar, "done/total" or the state, and the button as pause, resume or done. It
 * draws from the upload's UploadFileInfo, which UploadManager keeps current.
 */
public class UploadHandler extends Handler {
	public final UploadView view;

	public UploadHandler(UploadView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		show(view);
	}

	public static void show(UploadView view) {
		UploadFileInfo book = view.getBook();
		if (book == null) {
			return;
		}
		view.showFileName(book);
		int status = book.getStatus();
		int total = book.getTotalSize();
		int done = book.getUploadedSize();
		((ProgressBar) view.findViewById(R.id.pbUploadProgress))
				.setProgress(status == 1 ? 100 : total == 0 ? 0 : (int) (done * 100L / total));
		TextView size = (TextView) view.findViewById(R.id.tvUploadSize);
		// Status 0 uploading, 1 done, 2 paused, 3 waiting; any other shows as failed.
		if (status == 0) {
			size.setText(view.formatProgress(done, total));
		} else if (status == 1) {
			size.setText(view.formatSize(total));
		} else {
			size.setText(status == 2 ? R.string.upload_paused : status == 3 ? R.string.upload_waiting : R.string.upload_failed);
		}
		Button action = (Button) view.findViewById(R.id.bMajorAction);
		// Paused or 4 offers resume, done disables the button, any other status offers pause.
		action.setText(status == 1 ? R.string.upload_done : status == 2 || status == 4 ? R.string.upload_resume : R.string.upload_pause);
		action.setEnabled(status != 1);
	}
}
