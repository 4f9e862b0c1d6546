package shared.app.cloud.view;

import lib.app.util.ToastUtil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gartetor.cloud.view.UploadView;
import com.gartetor.xjwwezzqtsg.R;

/**
 * Redraws a cloud upload row on the UI thread from its upload's state when the upload reports;
 * a failure (3) or an error (7) is also told in a toast.
 */
public class UploadHandler extends Handler {
	public final UploadView view;

	public UploadHandler(UploadView view) {
		// The main looper runs messages sent from upload threads on the UI thread.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// A row with no book is not redrawn, but a failure is still toasted.
		if (view.getBook() != null) {
			view.bind(view.getBook());
		}
		// Other codes only redraw.
		if (msg.what == 3 || msg.what == 7) {
			ToastUtil.show(view.getContext(), R.string.upload_failed);
		}
	}
}
