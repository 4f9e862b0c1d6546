/*
 * A RelativeLayout that inflates the msg_image_view layout into itself and passes image calls to
 * its CircleImageView and visibility calls to its upload ProgressBar. Both are looked up once in
 * the constructor and kept in fields.
 */
package com.gartetor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gartetor.xjwwezzqtsg.R;

public class MsgImageView extends RelativeLayout{

	public CircleImageView circleImageView;
	public ProgressBar progressBar;
	
	/**
	 * Made in code, the view inflates its image and progress bar as from a layout.
	 */
	public MsgImageView(Context context) {
		this(context, null);
	}

	public MsgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout's views as children of this view, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.msg_image_view, this);
		circleImageView = (CircleImageView)findViewById(R.id.imgCircle);
		progressBar = (ProgressBar)findViewById(R.id.uploadProgress);
	}
	
	public void setImageMaxSize(int maxWidth , int maxHeight) {
		// ImageView applies these limits only when it adjusts its view bounds.
		circleImageView.setMaxWidth(maxWidth);
		circleImageView.setMaxHeight(maxHeight);
	}
	
	public ImageView getImageView() {
		return this.circleImageView;
	}
	
	public void setImageBitmap(Bitmap bmp) {
		this.circleImageView.setImageBitmap(bmp);
	}
	
	public void setImageResource(int resId) {
		this.circleImageView.setImageResource(resId);
	}
	
	public void setProgressBarVisibility(int visibility) {
		// Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
		this.progressBar.setVisibility(visibility);
	}
	
}
