/*
 * Row view for one upload entry that shows a type icon, title, a size or status line, a progress
 * bar and a state icon. bind renders the current UploadFileInfo. The upload callbacks, registered
 * through an UploadEventAdapter while the view is attached, change that same object's status and
 * sizes, then post a numbered message to an UploadHandler. Events for another save path are
 * ignored, and the delete label reports the bound entry to an optional DeleteListener.
 */
package com.gartetor.cloud.view;

import shared.app.cloud.upload.UploadEventAdapter;
import shared.app.cloud.upload.UploadListener;
import shared.app.cloud.view.UploadHandler;
import shared.core.common.ResourceUtils;
import shared.core.download.DownloadListener;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;

public class UploadView extends LinearLayout implements DownloadListener, UploadListener, View.OnClickListener {

	public interface DeleteListener {
		public void onDelete(UploadFileInfo info);
	}

	/**
	 * Stored by the constructor and used for the resource lookups by name.
	 */
	public Context context = null;
	public ImageView coverView;
	public TextView titleView;
	public TextView sizeView;
	public ProgressBar progressBar;
	public ImageView stateView;
	public TextView deleteView;
	
	public UploadFileInfo book;
	
	public DeleteListener deleteListener;

	public final String tag = UploadView.class.getSimpleName();
	
	public UploadView(Context context) {
		this(context, null);
	}
	
	public UploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		coverView = (ImageView) findViewById(ResourceUtils.getId(context, "ivCover"));
		titleView = (TextView) findViewById(ResourceUtils.getId(context, "tvTitle"));
		sizeView = (TextView) findViewById(ResourceUtils.getId(context, "tvSize"));
		progressBar = (ProgressBar) findViewById(ResourceUtils.getId(context, "pbUpload"));
		// The bar's range of 0 to 100 matches the percentage returned by getUploadProgress.
		progressBar.setMax(100);
		progressBar.setProgress(0);
		stateView = (ImageView) findViewById(ResourceUtils.getId(context, "ivState"));
		deleteView = (TextView) findViewById(ResourceUtils.getId(getContext(), "tvDelete"));
		
		deleteView.setOnClickListener(this);
	}

	public UploadFileInfo getBook() {
		return book;
	}

	public void setBook(UploadFileInfo book) {
		this.book = book;
	}
	
	public void setOnDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}

	public void clearBook() {
		book = null;
	}

	public void bind(UploadFileInfo book) {
		titleView.setText(book.getTitle());
		// Status 1 hides the bar; every other status shows it at the current percentage.
		if (book.getStatus() == 1)
			progressBar.setVisibility(View.GONE);
		else {
			progressBar.setProgress(getUploadProgress());
			progressBar.setVisibility(View.VISIBLE);
		}
		setState(book.getStatus());
		setCover(book);
	}

	// Book type codes as returned by Book.getBookType
	private void setCover(UploadFileInfo book) {
		File dest = new File(book.getFilePath());
		// getFileType returns -1 for a path that is not a file or a name with no dot, and -1 falls
		// to the default branch.
		switch (getFileType(dest)) {
        case 1:
            coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_epub"));
            break;
        case 12:
        	coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_pdf"));
        	break;
        case 0:
        	coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_pdz"));
        	break;
        case 5:
        	coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_pdzx"));
        	break;
        case 6:
        case 9:
        	coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_word"));
        	break;
		case 4:
			coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_txt"));
			break;
		default:
            coverView.setImageResource(ResourceUtils.getDrawableId(context, "cloud_ic_epub"));
			break;
		}
	}

	public final int getFileType(File file) {
		if (file.isFile()) {
			String fileTitle = file.getName();
			int dotIndex = fileTitle.lastIndexOf('.');
			if (dotIndex > -1) {
				// The substring keeps the dot, so "notes.pdf" passes ".pdf" and a name such as
				// ".hidden" passes the whole name.
				return Book.getBookType(fileTitle.substring(dotIndex));
			}
		}
		return -1;
	}
	
	public String formatDate(long millis) {
		return DateFormat.format("yyyy-MM-dd", millis).toString();
	}
	
	public String formatSize(long size) {
		// Uses integer division with one truncated decimal digit. For 1,572,864 bytes, MB is 1 and
		// the digit is 524,288*10/1,048,576 = 5, giving "1.5MB". 2,560 bytes gives "2.5KB", and
		// 500 bytes stays "500B".
		long sizeInKB = size / 1024;
		if (sizeInKB > 0) {
			long sizeInMB = size / (1024 * 1024);
			if (sizeInMB > 0) {
				long decimal = size % (1024 * 1024) * 10 / (1024 * 1024);
				return sizeInMB + "." + decimal + "MB";
			} else {
				long decimal = size % 1024 * 10 / 1024;
				return sizeInKB + "." + decimal + "KB";
			}
		} else {
			return size + "B";
		}
	}

	private String getLoadSizeText() {
		// Uses the length of the file on disk, which File.length reports as 0 when the file does
		// not exist.
		return formatSize(new File(book.getFilePath()).length()) + " " + formatDate(book.getUploadTime());
	}

	/**
	 * Guards against a zero total; load * 100 is long math, so large uploads do not overflow.
	 */
	public int getUploadProgress() {
		int total = book.getTotalSize();
		int load = book.getUploadedSize();
		if (total == 0) {
			return 0;
		} else {
			// For example, 50 of 200 gives 5000 / 200 = 25.
			return (int) ((float) (load * 100L) / total);
		}
	}

	public String getUploadProgressText() {
		if (book.getStatus() == 1) {
			// A finished upload shows only the total. Any other status shows uploaded over total,
			// for example 524,288 of 2,097,152 bytes gives "512.0KB/2.0MB".
			return formatSize(book.getTotalSize()) + " ";
		} else {
			StringBuilder builder = new StringBuilder();
			int total = book.getTotalSize();
			int load = book.getUploadedSize();
			builder.append(formatSize(load));
			builder.append("/");
			builder.append(formatSize(total));
			return builder.toString();
		}
	}

	private void setState(int state) {
		// Status 1 shows size and upload date, 0 shows progress text, and 2 and 3 show labels
		// looked up by name. Status 4 shows a fixed text with the same icon as 2. Any other value
		// leaves the row unchanged.
		if (state == 1) {
			// Clearing the bitmap removes an icon left over from an earlier state when the row is
			// reused.
			stateView.setImageBitmap(null);
			sizeView.setText(getLoadSizeText());
		} else if (state == 0) {
			stateView.setImageResource(ResourceUtils.getDrawableId(context, "state_uploading"));
			sizeView.setText(getUploadProgressText());
		} else if (state == 2) {
			stateView.setImageResource(ResourceUtils.getDrawableId(context, "state_pause"));
			sizeView.setText(ResourceUtils.getStringByName(context, "upload_paused"));
		} else if (state == 3) {
			stateView.setImageResource(ResourceUtils.getDrawableId(context, "state_waiting"));
			sizeView.setText(ResourceUtils.getStringByName(context, "upload_waiting"));
		} else if (state == 4) {
			stateView.setImageResource(ResourceUtils.getDrawableId(context, "state_pause"));
			sizeView.setText("上传出错");
		}
	}

	public void setEventAdapter(UploadEventAdapter eventAdapter) {
		this.eventAdapter = eventAdapter;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration happens only here, so setEventAdapter has to be called before the view is
		// attached for it to receive events.
		if (eventAdapter != null) {
			eventAdapter.register(this);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering on detach stops a removed or recycled row from being updated by later
		// events.
		if (eventAdapter != null) {
			eventAdapter.unregister(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(deleteView)) {
			if (deleteListener != null) {
        		deleteListener.onDelete(book);
        	}
		}
	}

	/************* upload event listener start *************/
	public Handler handler = new UploadHandler(this);
	public UploadEventAdapter eventAdapter;

	@Override
	public void onPaused(String savePath) {
		// Each path-based callback ignores events whose path differs from the bound entry's save
		// path. Because that check reads book, an entry must be bound while the view is
		// registered.
		if(!savePath.equals(book.getSavePath())) return;
		// A pause resets the uploaded size to 0 and sets status 2, the same state that onError
		// uses.
		book.setUploadedSize(0);
		book.setStatus(2);
		handler.sendEmptyMessage(5);
	}

	@Override
	public void onProgress(String savePath, long uploadedSize, long totalSize, long speed) {
		if(!savePath.equals(book.getSavePath())) return;
		// The longs are narrowed to int, so sizes above Integer.MAX_VALUE bytes do not fit.
		book.setUploadedSize((int) uploadedSize);
		book.setTotalSize((int) totalSize);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onError(String savePath, Throwable throwable) {
		if(!savePath.equals(book.getSavePath())) return;
		book.setUploadedSize(0);
		book.setStatus(2);
		handler.sendEmptyMessage(7);
	}

	@Override
	public void onCompleted(String savePath) {
		if(!savePath.equals(book.getSavePath())) return;
		book.setStatus(1);
		book.setUploadTime(System.currentTimeMillis());
		handler.sendEmptyMessage(2);
		// Messages 1, 3 and 4 still waiting in the queue are removed after message 2 is posted, so
		// none of them is handled after completion.
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler.removeMessages(4);
	}

	@Override
	public void onStarted(String savePath) {
		if(!savePath.equals(book.getSavePath())) return;
		book.setStatus(0);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onUpdated(String savePath) {
		if(!savePath.equals(book.getSavePath())) return;
		handler.sendEmptyMessage(6);
	}

	public void onUploadFailed(String savePath) {
		// Sets status 2 with a zero uploaded size, as pause and error do, but posts message 3.
		book.setStatus(2);
		book.setUploadedSize(0);
    	handler.sendEmptyMessage(3);
	}
	
	@Override
	public boolean onResult(String savePath, Context context, long bookId, long libraryId) {
		book.setTotalSize((int)libraryId);
		handler.sendEmptyMessage(8);
		return false;
	}
	/************* upload event listener end *************/
	
}
