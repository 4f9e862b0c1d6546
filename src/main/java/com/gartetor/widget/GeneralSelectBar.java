/*
 * A RelativeLayout that draws a three-part horizontal bar behind a RadioGroup: a left image, a
 * center image block and a right image share the bar's width by LinearLayout weights. The
 * constructor reads the center image, the bar layout and four paddings from XML attributes, fails
 * if any is missing, and inflates the bar at once. onFinishInflate then finds the RadioGroup and
 * raises it above the bar. updateWeights turns a page position and offset into three weights, and
 * applyWeights writes them onto the bar's children and copies them into the saved fields, which
 * onLayout compares against to decide whether to apply them again.
 */
package com.gartetor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gartetor.xjwwezzqtsg.R;

public class GeneralSelectBar extends RelativeLayout {

	public RadioGroup radioGroup;

	public LinearLayout barLayout;

	/**
	 * -1 means "not set"; inflateBar then falls back to weights 0, 1 and 1.
	 */
	public float firstWeight = -1;
	public float centerWeight = -1;
	public float lastWeight = -1;

	public int centerImageResId;
	public int layoutResId;
	public int paddingTop;
	public int paddingBottom;
	public int paddingLeft;
	public int paddingRight;

	/**
	 * Hold the weights last written by applyWeights; they also start at -1, so the first onLayout
	 * finds nothing changed and keeps the weights set in inflateBar.
	 */
	public float savedFirstWeight = -1;
	public float savedCenterWeight = -1;
	public float savedLastWeight = -1;

	public GeneralSelectBar(Context context) {
		this(context, null);
	}

	public GeneralSelectBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GeneralSelectBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.CENTER_VERTICAL);

		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.GeneralSelectBar);
		centerImageResId = ta.getResourceId(R.styleable.GeneralSelectBar_barCenterImage, 0);

		layoutResId = ta.getResourceId(R.styleable.GeneralSelectBar_barLayout, 0);
		// -2 marks an attribute that was left out; getDimension gives pixels as a float, which the
		// cast truncates.
		paddingTop = (int) ta.getDimension(R.styleable.GeneralSelectBar_barPaddingTop, -2);
		paddingBottom = (int) ta.getDimension(R.styleable.GeneralSelectBar_barPaddingBottom, -2);
		paddingLeft = (int) ta.getDimension(R.styleable.GeneralSelectBar_barPaddingLeft, -2);
		paddingRight = (int) ta.getDimension(R.styleable.GeneralSelectBar_barPaddingRight, -2);
		ta.recycle();

		// Any one missing attribute stops construction, so the bar is inflated only when all six
		// are present.
		if (centerImageResId == 0 || layoutResId == 0 || paddingBottom == -2
				|| paddingTop == -2 || paddingRight == -2 || paddingLeft == -2) {
			throw new RuntimeException(
					"should set center scroll block backgroud resource and padding.");
		} else {
			inflateBar(getContext());
		}
	}

	public final void inflateBar(Context context) {
		// Guards against a second bar; it is inflated without attaching so its params come from
		// this parent, then added once at the end.
		if (barLayout == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			barLayout = (LinearLayout) inflater.inflate(layoutResId, this,
					false);

			// 左侧部分
			ImageView leftBlockLayout = (ImageView) barLayout
					.findViewById(R.id.ivSelectBarLeft);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftBlockLayout
					.getLayoutParams();
			// The weight fields are still -1 during construction, so here the left part gets
			// weight 0 and the center and right parts each get 1.
			if (firstWeight != -1) {
				lp.weight = firstWeight;
			} else {
				lp.weight = 0;
			}

			// 中间滑块
			ImageView centerScrollBlock = (ImageView) barLayout
					.findViewById(R.id.ivSelectBarCenter);
			centerScrollBlock.setImageResource(centerImageResId);
			lp = (LinearLayout.LayoutParams) centerScrollBlock
					.getLayoutParams();
			centerScrollBlock.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
			if (centerWeight != -1) {
				lp.weight = centerWeight;
			} else {
				lp.weight = 1;
			}

			// 右侧部分
			ImageView rightBlockLayout = (ImageView) barLayout
					.findViewById(R.id.ivSelectBarRight);
			lp = (LinearLayout.LayoutParams) rightBlockLayout.getLayoutParams();
			if (lastWeight != -1) {
				lp.weight = lastWeight;
			} else {
				lp.weight = 1;
			}

			addView(barLayout);
		}
	}

	public ImageView getCenterBackgroundView() {
		// Index 1 is the center image only while the bar layout keeps left, center and right as
		// children 0, 1 and 2; setChildWeight depends on the same order.
		return (ImageView) barLayout.getChildAt(1);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		radioGroup = (RadioGroup) findViewById(R.id.rgContainer);
		if (radioGroup != null) {
			// The bar was added in the constructor, before the XML children, and bringToFront
			// moves the group to the end of the child list so it is drawn over the bar.
			radioGroup.bringToFront();
			invalidate();
		} else {
			throw new RuntimeException(
					"must have an RadioGroup with id rgContainer in your xml");
		}
	}

	// 布局完成后再调整权重
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Weights set since they were last applied are applied here; unset (-1) or unchanged ones
		// are left, as setting them again would request yet another layout.
		if (firstWeight != savedFirstWeight || centerWeight != savedCenterWeight
				|| lastWeight != savedLastWeight) {
			applyWeights();
		}
	}

	// 调整Weight
	public void updateWeights(int position, float positionOffset,
			float offsetAdjust) {
		// The three weights always add up to the RadioGroup's child count n. Example with 4
		// buttons, position 1, offset 0.5, adjust 0: first 1.5, center 1, last 4 - 1 - 0.5 - 1 =
		// 1.5, total 4, so the block covers one button's share. A positive adjust shrinks the
		// center by twice that amount and widens each side by it.
		firstWeight = position + positionOffset + offsetAdjust;
		centerWeight = 1 - 2 * offsetAdjust;

		lastWeight = radioGroup.getChildCount() - 1 - positionOffset - position
				+ offsetAdjust;

		applyWeights();
		// New weights only take effect after the bar is measured again.
		requestLayout();
	}

	public final void applyWeights() {
		if (barLayout != null) {
			// 给3部分Layout添加比重
			setChildWeight(0, firstWeight);
			setChildWeight(1, centerWeight);
			setChildWeight(2, lastWeight);

			savedFirstWeight = firstWeight;
			savedCenterWeight = centerWeight;
			savedLastWeight = lastWeight;
		}
	}

	// 给指定位置的子View设置权重
	public final void setChildWeight(int pos, float weight) {
		View v = barLayout.getChildAt(pos);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
		lp.weight = weight;
		// Setting the params back makes the child request a new layout; changing lp.weight alone
		// would not.
		v.setLayoutParams(lp);
		v.invalidate();
	}

}
