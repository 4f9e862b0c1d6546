package app.module.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs one job on a worker thread and tells its listener on the main thread how it ended: with
 * no error, or the exception the job threw. WeiboService runs each share this way.
 */
public class BackgroundTask {
	public interface Listener {
		void onFinished(Exception error);
	}

	public Callable<?> job;
	public Listener listener;

	public void setJob(Callable<?> job) {
		this.job = job;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void start() {
		// Made here on the main looper, so start may be called from any thread; set job and
		// listener first.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Exception error = null;
				try {
					// The job's return value is dropped; only whether it threw reaches the
					// listener.
					job.call();
				} catch (Exception e) {
					error = e;
				}
				final Exception result = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onFinished(result);
					}
				});
			}
		}.start();
	}
}
