/*
 * List row for a cloud file or folder that shows a type icon, the name, a size and source line,
 * and either an arrow or a download state icon. For a file, binding asks the book store whether a
 * book with the same md5 and title exists, and that answer picks the state icon. Tapping the add
 * icon hands the file to the injected downloader with this view as listener. The started and error
 * callbacks then switch the icon between downloaded and add. The delete label reports the bound
 * file to an optional DeleteListener.
 */
package com.gartetor.cloud.view;

import shared.app.cloud.FileDownloader;
import shared.core.common.ResourceUtils;
import shared.core.common.widget.ViewFinder;
import common.core.dao.BookDao;
import shared.core.download.DownloadListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.gartetor.cloud.CloudFile;

import java.util.List;

public class CloudFileView extends RelativeLayout implements View.OnClickListener, DownloadListener {

	/**
	 * Receives the file bound to the row when its delete label is tapped.
	 */
	public interface DeleteListener {
		public void onDelete(CloudFile cloudFile);
	}

	public CloudFile cloudFile;
	/**
	 * Optional; while it is null, tapping the add icon does nothing.
	 */
	public FileDownloader fileDownload;
	/**
	 * isDownloaded needs this for any non-folder file with a non-empty md5, so it must be set
	 * before bind.
	 */
	public BookDao bookDao;

	public ImageView coverView;
	public TextView titleView;
	public TextView sizeView;
	public ImageView stateView;
	public TextView deleteView;
	
	public DeleteListener deleteListener;

	public CloudFileView(Context context) {
		this(context, null);
	}

	public CloudFileView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CloudFileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		coverView = (ImageView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "ivCover"));
		titleView = (TextView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "tvTitle"));
		sizeView = (TextView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "tvSize"));
		stateView = (ImageView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "ivState"));
		deleteView = (TextView) ViewFinder.fromView(this, ResourceUtils.getId(getContext(), "tvDelete"));
		
		deleteView.setOnClickListener(this);
	}

	public BookDao getBookDao() {
		return bookDao;
	}

	public void setBookDao(BookDao bookDao) {
		this.bookDao = bookDao;
	}

	public CloudFile getCloudFile() {
		return cloudFile;
	}

	public void setCloudFile(CloudFile cloudFile) {
		this.cloudFile = cloudFile;
	}

	public FileDownloader getFileDownload() {
		return fileDownload;
	}

	public void setFileDownload(FileDownloader fileDownload) {
		this.fileDownload = fileDownload;
	}
	
	public void setOnDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}

	/**
	 * True only when a stored book has the same md5 and exactly the same title; an empty md5
	 * returns false without querying the store.
	 */
	public final boolean isDownloaded(String md5, String title) {
		if (TextUtils.isEmpty(md5)) {
			return false;
		}
		List<Book> books = bookDao.getByMd5(md5);
		for (Book book : books) {
			if (book.title.equals(title)) {
				return true;
			}
		}
		return false;
	}
	
	public void bind(CloudFile cloudFile) {
		if (!cloudFile.equals(this.cloudFile)) {
			this.cloudFile = cloudFile;
		}
		titleView.setText(cloudFile.getName());
		setCover(cloudFile);
		if (cloudFile.isFolder()) {
			// Folders clear the type icon and show an arrow with no click listener, so tapping the
			// state view does nothing.
			coverView.setImageResource(0);
			stateView.setImageResource(ResourceUtils.getDrawableId(getContext(), "right_arrow"));
			stateView.setOnClickListener(null);
		} else {
            setCover(cloudFile);
			setDownloadState(isDownloaded(cloudFile.getMd5(), cloudFile.getName()));
		}
		titleView.setText(cloudFile.getName());
		// With both a size and a source, the line reads the size, four spaces, the fixed label and
		// the source. With only one of them, just that part shows; with neither, the line is
		// hidden.
		String desc = "";
		if (!TextUtils.isEmpty(cloudFile.getSize())) {
			desc = cloudFile.getSize() + "    ";
		}
		if (!TextUtils.isEmpty(cloudFile.getSource())) {
			desc = desc + "来自: " + cloudFile.getSource();
		}
		if (!TextUtils.isEmpty(desc)) {
			sizeView.setText(desc);
			sizeView.setVisibility(VISIBLE);
		} else {
			sizeView.setVisibility(GONE);
		}
	}

	// Book type codes as returned by Book.getBookType
	private void setCover(CloudFile cloudFile) {
		// Any code not listed below, including the code for an unknown suffix, falls back to the
		// same icon as code 1.
		switch (Book.getBookType(cloudFile.getSuffix())) {
        case 1:
            coverView.setImageResource(ResourceUtils.getDrawableId(getContext(), "cloud_ic_epub"));
            break;
        case 12:
        	coverView.setImageResource(ResourceUtils.getDrawableId(getContext(), "cloud_ic_pdf"));
        	break;
        case 6:
        case 9:
        	coverView.setImageResource(ResourceUtils.getDrawableId(getContext(), "cloud_ic_word"));
        	break;
		case 4:
			coverView.setImageResource(ResourceUtils.getDrawableId(getContext(), "cloud_ic_txt"));
			break;
		default:
            coverView.setImageResource(ResourceUtils.getDrawableId(getContext(), "cloud_ic_epub"));
			break;
		}
	}

	private void setDownloadState(boolean downloaded) {
		if (downloaded) {
			stateView.setImageResource(ResourceUtils.getDrawableId(getContext(), "opds_downloaded"));
			stateView.setOnClickListener(null);
		} else {
			stateView.setImageResource(ResourceUtils.getDrawableId(getContext(), "channel_btn_add"));
			// Only the not-downloaded state makes the icon clickable, so a book already in the
			// store cannot be queued again from this row.
			stateView.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(stateView)) {
			if (fileDownload != null) {
				// This row is passed as the listener, so onStarted and onError below change its
				// icon.
				fileDownload.download(cloudFile, this);
			}
        } else if (v.equals(deleteView)) {
        	if (deleteListener != null) {
        		deleteListener.onDelete(cloudFile);
        	}
		}
	}

	@Override
	public void onPaused(String msg) {
	}

	@Override
	public void onCompleted(String msg) {
	}

	@Override
	public void onStarted(String msg) {
        // Marks the row as downloaded as soon as the transfer begins, which also removes the click
        // listener and blocks repeat taps.
        setDownloadState(true);
	}

	@Override
	public void onUpdated(String msg) {
	}

	@Override
	public boolean onResult(String savePath, Context context, long bookId, long library) {
		return false;
	}

	@Override
	public void onError(String savePath, Throwable throwable) {
		// Brings back the add icon and its listener so the user can try again.
		setDownloadState(false);
	}

	@Override
	public void onProgress(String savePath, long done, long total, long speed) {
	}

}
