/*
 * A settings row inflated from layoutResId. It has a title on the left and, on the right, any mix
 * of a second title, an arrow and a switch. Each setter forwards straight to one child view, so
 * the caller controls each part's text and visibility separately.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.core.R;

/**
 * 设置选项，左边是标题，右边可以是标题＋箭头／switch
 */
public class SettingsItemView extends RelativeLayout {

	public TextView rightTitleView;
	public ImageView arrowView;
	public TextView titleView;
	public Switch switchView;

	/**
	 * Field initializers run before the constructor body, so initViews already sees this value.
	 * Changing it after construction has no effect, since the layout has already been inflated.
	 */
	public int layoutResId = R.layout.v_settings_item_layout;// 可扩展的布局

	public SettingsItemView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Inflates the layout with this view as the root, then looks up the four children. Each id
	 * must exist in the layout, or the matching setter fails on a null view.
	 */
	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(layoutResId, this);
		titleView = (TextView) findViewById(R.id.title);
		rightTitleView = (TextView) findViewById(R.id.right_title);
		arrowView = (ImageView) findViewById(R.id.arrow);
		switchView = (Switch) findViewById(R.id.switch_view);
	}

	/**
	 * 设置右边箭头是否展示
	 * @param visibility
	 */
	public void setRightArrowVisibility(int visibility){
		arrowView.setVisibility(visibility);
	}
	
	/**
	 * 设置右边文字
	 * @param rightTitle
	 */
	public void setRightTitle(CharSequence rightTitle) {
		rightTitleView.setText(rightTitle);
	}

	/**
	 * 设置右边文字展示情况
	 * @param visibility
	 */
	public void setRightTitleVisibility(int visibility) {
		rightTitleView.setVisibility(visibility);
	}

	/**
	 * 设置开关选中状态变化监听
	 * @param listener
	 */
	public void setSwitchCheckChangedListener(CompoundButton.OnCheckedChangeListener listener) {
		switchView.setOnCheckedChangeListener(listener);
	}

	/**
	 * 设置开关选中状态
	 * @param checked
	 */
	public void setSwitchChecked(boolean checked) {
		switchView.setChecked(checked);
	}

	/**
	 * 设置开关展示情况
	 * @param visibility
	 */
	public void setSwitchVisibility(int visibility) {
		switchView.setVisibility(visibility);
	}

	/**
	 * 设置左边标题文字
	 * @param title
	 */
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * 设置左边标题展示情况
	 * @param visibility
	 */
	public void setTitleVisibility(int visibility) {
		titleView.setVisibility(visibility);
	}

	/**
	 * Used when inflated from XML. Every constructor inflates the same layout.
	 */
	public SettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SettingsItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	
	/**
	 * Resource-id overload: the text is looked up from resources, unlike
	 * setRightTitle(CharSequence).
	 */
	public void setRightTitle(int resId){
		rightTitleView.setText(resId);
	}
	
	/**
	 * Resource-id overload for the left title, matching setRightTitle(int).
	 */
	public void setTitle(int resId){
		titleView.setText(resId);
	}
}
