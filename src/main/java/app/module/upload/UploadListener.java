package app.module.upload;

import android.content.Context;

/**
 * Callbacks of UploadManager, each naming the upload by its fileId: started, progress, paused,
 * done (stop), broken off by the network (interrupt) or refused by the server (failure).
 */
public interface UploadListener {
	/**
	 * fileId is the key UploadEventAdapter.unregister also removes a row's listener by.
	 */
	void onStart(String fileId);

	void onProgress(String fileId, long current, long total, long speed);

	void onPause(String fileId);

	void onStop(String fileId);

	void onInterrupt(String fileId);

	void onFailure(String fileId, Throwable e);

	boolean onDataProgress(String fileId, Context context, long current, long total);
}
