/*
 * Shows a book tile with a cover image and a title, and reports taps on the cover to an optional
 * listener. Child views are found in onFinishInflate, so the tile must be inflated from a layout
 * containing them before setBookInfo or a tap. setBookInfo keeps the book and loads its cover from
 * the local cover cache at the current cover size.
 */
package com.gartetor.bookstore.view;

import app.common.util.HashUtil;
import app.feature.bookstore.model.BookInfo;
import common.store.image.cache.FileCache;
import common.store.image.cache.ImageSize;
import lib.app.download.DownloadPaths;
import app.core.util.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.bookstore.R;

public class NewBookView extends LinearLayout implements View.OnClickListener {

	public interface OnBookClickListener {

		void onBookClick(BookInfo book);
	}

	public ImageView coverImage;
	public TextView titleView;

	public BookInfo bookInfo;
	/**
	 * Shared FileCache instance used to decode cover files from disk.
	 */
	public FileCache imageLoader = FileCache.getInstance();
	public OnBookClickListener clickListener;
	/**
	 * Cover width and height are held in pixels, not dp.
	 */
	public int coverWidth;
	public int coverHeight;
	public ImageView selectBg;

	public NewBookView(Context context) {
		this(context, null);
	}

	public NewBookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default cover size is 86 dp wide and 116 dp high, converted to pixels for the screen density.
		coverHeight = DensityUtil.dpToPx(getContext(), 116);
		coverWidth = DensityUtil.dpToPx(getContext(), 86);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		// The selection overlay is shown for 200 ms as tap feedback, then hidden again.
		selectBg.setVisibility(VISIBLE);
		selectBg.postDelayed(new Runnable() {
			@Override
			public void run() {
				selectBg.setVisibility(GONE);
			}
		},200);
		// The listener is optional; it receives whatever book was last set, which is null if
		// setBookInfo was never called.
		if (clickListener != null) {
			clickListener.onBookClick(bookInfo);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		coverImage = (ImageView) findViewById(R.id.book_cover);
		titleView = (TextView) findViewById(R.id.hot_book_title);
		selectBg = (ImageView) findViewById(R.id.selectbg);
		coverImage.setOnClickListener(this);
	}

	public ImageView getCoverView() {
		return coverImage;
	}

	public TextView getTvtitle() {
		return titleView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	public void setBookInfo(BookInfo book) {
		this.bookInfo = book;
		titleView.setText(book.getTitle());
		// The cover file name is the hash of the cover URL as a decimal string, so the same URL
		// always maps to the same cached file; nothing is downloaded here.
		String path = DownloadPaths.getCoverPath(String.valueOf(HashUtil.hash(book.getCoverUrl())));
		Bitmap bmp = imageLoader.loadBitmap(path, new ImageSize(coverWidth, coverHeight));
		// When no cached bitmap is found, the image view keeps whatever it was already showing.
		if (bmp != null) {
			coverImage.setImageBitmap(bmp);
		}
	}

	public void setOnBookViewClickListener(OnBookClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Arguments are in dp and are converted to pixels; only later setBookInfo calls use the new
	 * size, e.g. setCoverSize(60, 80) then decodes at those dp sizes in pixels.
	 */
	public void setCoverSize(int coverWidth, int coverHeight) {
		this.coverWidth = DensityUtil.dpToPx(getContext(), coverWidth);
		this.coverHeight = DensityUtil.dpToPx(getContext(), coverHeight);
	}
}
