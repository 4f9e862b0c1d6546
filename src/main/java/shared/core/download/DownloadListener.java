package shared.core.download;

import android.content.Context;

/**
 * Callbacks of a transfer (a cloud file's download, an upload), each naming the transfer by its
 * path; the cloud rows implement it.
 */
public interface DownloadListener {
	/**
	 * Each callback names its transfer by path, so one listener can follow several transfers.
	 */
	void onStarted(String savePath);

	void onPaused(String savePath);

	void onCompleted(String savePath);

	void onUpdated(String savePath);

	boolean onResult(String savePath, Context context, long bookId, long libraryId);

	/**
	 * Called once when a transfer ends in failure, with what was thrown.
	 */
	void onError(String savePath, Throwable throwable);

	void onProgress(String savePath, long done, long total, long speed);
}
