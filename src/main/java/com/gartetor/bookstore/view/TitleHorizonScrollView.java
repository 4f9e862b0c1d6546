/*
 * Shows a titled horizontal strip: a header with a title, an icon, a "more" button and a divider
 * above a horizontal scroll area that holds book covers. The strip keeps the HotBookInfo set by
 * setHotBookInfo and hands it to the OnMoreClickListener when the more button is tapped. Children
 * are looked up in onFinishInflate, so every getter returns null until the layout has been
 * inflated.
 */
package com.gartetor.bookstore.view;

import app.feature.bookstore.model.HotBookInfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.bookstore.R;

/**
 * 类名： TitleHorizonScrollView.java
 * 内容：横向滚动的书籍封面view
 */
public class TitleHorizonScrollView extends LinearLayout implements View.OnClickListener {
	//界面控件	
	public HorizontalScrollView mHScrollView;  	
	/**
	 * Linear layout inside the scroll view that holds the cover views.
	 */
	public LinearLayout llcontainer;	
	public TextView tvTitle;
	public ImageView book_icon;
	public Button btnCheckMore;
	/**
	 * Group handed unchanged to the listener on a "more" tap; it is null if never set.
	 */
	public HotBookInfo hotBookInfo;
	public View lineDivider;
	
	/**
	 * 获取控件
	 */
	@Override
	public void onFinishInflate() {
		
		mHScrollView=(HorizontalScrollView) findViewById(R.id.mHScrollView);
		llcontainer=(LinearLayout) findViewById(R.id.llcontainer);
		tvTitle=(TextView) findViewById(R.id.hot_name);
		book_icon=(ImageView) findViewById(R.id.book_icon);
		btnCheckMore=(Button) findViewById(R.id.btnMore);
		lineDivider=(View) findViewById(R.id.lineDivider);
		
		// The more button is the only child wired to this listener, so other children never reach
		// onClick.
		btnCheckMore.setOnClickListener(this);
		
		super.onFinishInflate();
	}

	public TitleHorizonScrollView(Context context) {
		this(context,null);
	}

	public TitleHorizonScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * May stay null; onClick checks it before calling.
	 */
	public OnMoreClickListener listener;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
	public interface OnMoreClickListener {
		
		void onMoreClick(HotBookInfo bookInfo);
		
	}
	
	/**
	 * 设置监听
	 */
	public void setListener(OnMoreClickListener listener){
		this.listener=listener;
	}

	/**
	 * 获得hostbookinfo
	 */
	public HotBookInfo getHotBookInfo() {
		return hotBookInfo;
	}

	/**
	 * 设置hostbookinfo  
	 */
	public void setHotBookInfo(HotBookInfo hotBookInfo) {
		this.hotBookInfo = hotBookInfo;
	}

	/**
	 * 滚动 view
	 */
	public HorizontalScrollView getScrollView() {
		return mHScrollView;
	}

	/**
	 * 设置滚动view
	 */
	public void setScrollView(HorizontalScrollView mHScrollView) {
		// This setter and the other setters replace only the field; they do not insert the view
		// into the layout, and a button passed to setBtnCheckMore gets no click listener.
		this.mHScrollView = mHScrollView;
	}

	/**
	 * 包裹封面的线性布局.
	 */
	public LinearLayout getLlcontainer() {
		return llcontainer;
	}

	/**
	 * 设置线性布局
	 */
	public void setLlcontainer(LinearLayout llcontainer) {
		this.llcontainer = llcontainer;
	}

	/**
	 * 获得标题text view
	 */
	public TextView getTvTitle() {
		return tvTitle;
	}

	/**
	 * 设置标题TEXTVIEW
	 */
	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

	/**
	 * 获得bookicon image view
	 */
	public ImageView getBookIcon() {
		return book_icon;
	}

	/**
	 * 设置bookicon imageview
	 */
	public void setBookIcon(ImageView book_icon) {
		this.book_icon = book_icon;
	}

	/**
	 * 获得查看更多 button
	 */
	public Button getBtnCheckMore() {
		return btnCheckMore;
	}

	/**
	 * 设置查看更多 button
	 */
	public void setBtnCheckMore(Button btnCheckMore) {
		this.btnCheckMore = btnCheckMore;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// A tap reports the current hotBookInfo as it is at that moment, so setHotBookInfo must
		// run before the user can tap.
		if (v.getId() == R.id.btnMore) {
			if (listener != null) {
				listener.onMoreClick(hotBookInfo);
			}
		}
		
	}

	/**
	 * 获得分隔线
	 */
	public View getLineDivider() {
		return lineDivider;
	}

	
	
}
