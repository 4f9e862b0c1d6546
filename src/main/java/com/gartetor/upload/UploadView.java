/*
 * Shows one upload as a list row with its file name, a size label, a progress bar and an action
 * button. The upload callbacks first check that the event's file id matches the current book, then
 * store the progress values and post a numbered message to a handler built around this view. Call
 * setEventAdapter before the view is attached, because attach and detach register and unregister
 * it with that adapter. Call setBook before bind, which registers this view with UploadManager
 * under the book's file id.
 */
package com.gartetor.upload;

import app.core.callback.ProcessView;
import app.core.upload.UploadManager;
import app.module.upload.UploadEventAdapter;
import app.module.upload.UploadHandler;
import app.module.upload.UploadListener;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;

import java.text.DecimalFormat;

public class UploadView extends LinearLayout
	implements View.OnClickListener, ProcessView, UploadListener {
	
	private Context context = null;
	private TextView nameView;
	private TextView progressView;
	private ProgressBar progressBar;
	
	private Button actionButton;
	
	private UploadFileInfo book;
	private UploadEventAdapter eventAdapter;
	
	/**
	 * The progress callbacks write these three fields before posting a message, so the values are
	 * already set when the message is handled.
	 */
	private int progress = 0;
	private String progressLabel;
	private long totalSize;
	
	public static final DecimalFormat sizeFormat = new DecimalFormat("#.#"); 
	/**
	 * formatSize uses this pattern, so sizes always show two decimals and grouping separators; for
	 * example 1.5 becomes "1.50".
	 */
	public static final DecimalFormat percentFormat = new DecimalFormat("#,##0.00");
	private final String tag = UploadView.class.getSimpleName();

	public UploadView(Context context) {
		this(context, null);
	}
	
	public UploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 当UploadView第一次加载到Activity 窗体的时候，进行事件注册
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// If the adapter is set only after attach, this registration is skipped and the view gets
		// no adapter events until it is attached again.
		if (null != eventAdapter) {
			eventAdapter.register(this);
		}
	}

	/**
	 * 当UploadView从Activity 窗体移除的时候，进行事件注销
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != eventAdapter) {
			eventAdapter.unregister(this);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain all four ids; if bMajorAction is missing, actionButton
		// is null and the next line throws.
		nameView = (TextView) findViewById(R.id.tvUploadName);
		progressView = (TextView) findViewById(R.id.tvUploadSize);
		progressBar = (ProgressBar) findViewById(R.id.pbUploadProgress);
		actionButton = (Button) findViewById(R.id.bMajorAction);
		actionButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.bMajorAction:
			// The current book is passed on even when it is null after reset, and eventAdapter
			// must already be set here.
			eventAdapter.onActionClick(book);
			break;
		}
	}

	@Override
	public void onStart(String fileId) {
		// Listeners may be shared across files, so events for any other file id, or with no book
		// set, are ignored.
		if (book == null || !fileId.equals(book.getFileId())) {
			return;
		}
		handler.sendEmptyMessage(5);
	}

	@Override
	public void unbind() {

	}

	/**
	 * 上传失败结束
	 */
	@Override
	public void onFailure(String fileId, Throwable e) {
		if (book == null || !fileId.equals(book.getFileId())) {
			return;
		}
		handler.sendEmptyMessage(7);
	}

	@Override
	public void onPause(String id) {
		if (book == null || !id.equals(book.getFileId())) {
			return;
		}
		handler.sendEmptyMessage(2);
		// After the pause code is posted, any queued messages with codes 1, 3 and 4 are dropped,
		// including code 1 from onProgress, so none of them is handled after the pause.
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler.removeMessages(4);
	}

	@Override
	public void onStop(String id) {
		// Unlike the other id-based callbacks, this posts code 0 for any id, even when no book is
		// set.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onInterrupt(String id) {
		if (book == null || !id.equals(book.getFileId())) {
			return;
		}
		handler.sendEmptyMessage(6);
    }

	/**
	 * 回调，通知上传的进度
	 */
	@Override
	public boolean onDataProgress(String id, Context context, long current, long total) {
		totalSize = total;
		// Percent is computed from a long product, then converted to float and truncated; for
		// example 512 of 2048 gives 51200/2048 = 25. A total of 0 yields 0 rather than dividing by
		// zero.
		progress = (totalSize == 0) ? 0 : (int) ((float) (current * 100L) / total);
		handler.sendEmptyMessage(8);
		return false;
	}

	@Override
	public void onProgress(String id, long current, long total, long speed) {
		if (book == null || !id.equals(book.getFileId())) {
			return;
		}
		totalSize = total;
		progress = (totalSize == 0) ? 0 : (int) ((float) (100L * current) / total);
		// For example, current 1536 and total 2097152 give the label "1.50K/2.00M".
		progressLabel = formatProgress(current, totalSize);
		handler.sendEmptyMessage(1);
	}

	private Handler handler = new UploadHandler(this);

	public String formatSize(long bytes) {
		String[] units = new String[] {"B", "K", "M", "G", "T"};
		float f = (float) bytes;
		int i = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches T. For example,
		// 5,000,000 becomes 4882.8 and then 4.77, which gives "4.77M". Values of 1024 T or more
		// stay in T.
		while (i < units.length - 1 && f >= 1024F) {
			f = f / 1024F;
			i++;
		}
		return percentFormat.format(f) + units[i];
	}

	public String formatProgress(long current, long total) {
		return formatSize(current) + "/" + formatSize(total);
	}

	public void showFileName(UploadFileInfo book) {
		nameView.setText(book.getFileName());
	}

	public void reset() {
		// Once book is null, every id-checked callback returns early; onStop and onDataProgress
		// still post their messages.
		book = null;
		progress = 0;
	}

	@Override
	public void bind() {
		// With no book there is no file id to register under, so the call does nothing.
		if (book != null) {
			UploadManager.addListener(book.getFileId(), this);
		}
	}


	public void setBook(UploadFileInfo book) {
		this.book = book;
	}
	
	public UploadFileInfo getBook() {
		return book;
	}
	
	public void setEventAdapter(UploadEventAdapter eventAdapter) {
		this.eventAdapter = eventAdapter;
	}
	
	public ViewGroup getProcessContainer() {
		return this;
	}
}
