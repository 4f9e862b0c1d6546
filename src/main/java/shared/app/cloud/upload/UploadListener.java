package shared.app.cloud.upload;

import shared.core.download.DownloadListener;

/**
 * Callbacks of a cloud upload row: a transfer's, plus the server refusing the upload.
 */
public interface UploadListener extends DownloadListener {
	/**
	 * Reached from an upload's interrupt event; onError instead carries the exception.
	 */
	void onUploadFailed(String savePath);
}
