package shared.app.cloud.view;

import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;

import android.graphics.Bitmap;

import com.gartetor.cloud.view.CloudDiskView;

/**
 * Shows a downloaded cover on a disk row, unless the row has meanwhile been bound to another
 * disk (rows are reused while the cover loads).
 */
public class CoverLoadListener implements FileCache.Listener {
	public final CloudDiskView view;
	public final String coverPath;

	public CoverLoadListener(CloudDiskView view, String coverPath) {
		this.view = view;
		this.coverPath = coverPath;
	}

	@Override
	public void onLoaded(String url, Bitmap bitmap) {
		// Shown only if the row's current cover maps to the path this load was for. A null bitmap
		// leaves the cover unchanged.
		if (bitmap != null && coverPath.equals(DownloadPaths.getLocalPath(view.getCloudFile().getCoverUrl()))) {
			view.coverView.setImageBitmap(bitmap);
		}
	}
}
