/*
 * List row for a cloud disk entry that shows its name, an optional description and a cover image.
 * If the bitmap cache holds the local file for the cover URL, that bitmap is shown. Otherwise a
 * default drawable is shown and a download starts, whose listener receives this view and the local
 * path.
 */
package com.gartetor.cloud.view;

import shared.app.cloud.view.CoverLoadListener;
import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import shared.core.common.ResourceUtils;
import shared.core.common.widget.ViewFinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.cloud.CloudFile;

public class CloudDiskView extends RelativeLayout {

	public CloudFile cloudFile;
	/**
	 * Taken from FileCache.getInstance() once per view and used for both the cache lookup and the
	 * download.
	 */
	public FileCache imageLoader;

	public ImageView coverView;
	public TextView titleView;
	public TextView descView;

	public CloudDiskView(Context context) {
		this(context, null);
	}

	public CloudDiskView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CloudDiskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageLoader = FileCache.getInstance();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		coverView = (ImageView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "ivCover"));
		titleView = (TextView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "tvTitle"));
		// Children are found by resource name, so the inflated layout must supply ivCover, tvTitle
		// and tvDescription before bind is called.
		descView = (TextView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "tvDescription"));
	}

	public CloudFile getCloudFile() {
		return cloudFile;
	}

	public void setCloudFile(CloudFile cloudFile) {
		this.cloudFile = cloudFile;
	}

	public void bind(CloudFile cloudFile) {
		// The argument must be non-null, because equals is called on it.
		if (!cloudFile.equals(this.cloudFile)) {
			this.cloudFile = cloudFile;
		}
		titleView.setText(cloudFile.getName());
		if (TextUtils.isEmpty(cloudFile.getDescription())) {
			// An empty or null description hides the line completely instead of leaving a blank
			// gap.
			descView.setVisibility(View.GONE);
		} else {
			descView.setVisibility(View.VISIBLE);
			descView.setText(cloudFile.getDescription());
		}
		String coverPath = DownloadPaths.getLocalPath(cloudFile.getCoverUrl());
		Bitmap coverBmp = imageLoader.getBitmap(DownloadPaths.getLocalPath(cloudFile.getCoverUrl()));
		if (coverBmp != null) {
			coverView.setImageBitmap(coverBmp);
		} else {
			// The placeholder is set before the download starts, so a reused row does not keep the
			// previous item's cover while the new one loads.
			coverView.setImageResource(ResourceUtils.getDrawableId(getContext(), "cloud_disk_default"));
			imageLoader.download(cloudFile.getCoverUrl(), new CoverLoadListener(this, coverPath));
		}
	}
	
}
