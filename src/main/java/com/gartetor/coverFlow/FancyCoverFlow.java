package com.gartetor.coverFlow;

import shared.app.coverflow.CoverFlowAdapter;
import shared.app.coverflow.CoverFlowItemView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.gartetor.xjwwezzqtsg.R;

/**
 * This custom Gallery supports reflections and animations! Works with
 * {@link shared.app.coverflow.CoverFlowAdapter}
 */
public class FancyCoverFlow extends Gallery {

	/* Maximum allowed ratio of the reflection compared to the whole item view */
	private static final float REFLECTION_MAX_RATIO = 0.5f;

	public Camera camera;

	public int actionDistance;

	public float scaleDownGravity = 0.5f;

	public int maxRotation = 75;

	public float unselectedAlpha;

	public float unselectedSaturation;

	public float unselectedScale;

	public float reflectionRatio = 0.4f;

	public int reflectionGap = 20;

	public boolean reflectionEnabled = false;

	/**
	 * Without attributes every value takes the default a layout without them would give.
	 */
	public FancyCoverFlow(Context context) {
		super(context);
		initView(context);
		readAttributes(null);
	}

	public final void initView(Context context) {
		this.camera = new Camera();

		int spacing = context.getResources().getDimensionPixelSize(
				R.dimen.cfv_default_spacing);
		this.setSpacing(spacing);
	}

	/**
	 * @return the actionDistance
	 */
	public int getActionDistance() {
		return actionDistance;
	}

	/**
	 * Applies alpha, saturation, rotation and scaling to the child depending
	 * on its distance from the center of this view.
	 */
	@Override
	public boolean getChildStaticTransformation(View child,
			Transformation transformation) {
		// Every child must be a CoverFlowItemView; any other child view makes this cast throw.
		CoverFlowItemView itemView = (CoverFlowItemView) child;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			itemView.invalidate();
		}
		
		final int width = this.getWidth();
		// Half of this view's width is its horizontal center, the point children are measured
		// against.
		final int offset = width / 2;
		final int childWidth = itemView.getWidth();
		final int childHeight = itemView.getHeight();
		final int childCenter = itemView.getLeft() + childWidth / 2;
		/*
		 * If actionDistance == Integer.MAX_VALUE, derive the distance from
		 * the widths of this view and the child.
		 */
		int distance = (actionDistance == Integer.MAX_VALUE) ?
						(int) ((width + childWidth) / 2f) : actionDistance;

		// Dividing by distance assumes it is never zero; a zero actionDistance gives an infinite
		// factor that the clamp then turns into -1 or 1, or NaN when the child is exactly
		// centered.
		final float percentageFromMiddle = Math.min(1.0f, Math.max(-1.0f, (1.0f / distance) * (childCenter - offset)));	// Percent from middle point, kept within [-1, 1]

		// Reset the transformation before applying new values
		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_BOTH);

		/* If alpha modifying is enabled */
		if(this.unselectedAlpha != 1) {
			// Alpha falls linearly from 1 at the center to unselectedAlpha at the edge; with 0.3
			// and a child halfway out, 1 + 0.5 * (0.3 - 1) = 0.65.
			transformation.setAlpha(1 + Math.abs(percentageFromMiddle) * (this.unselectedAlpha - 1));
		}

		/* If saturation modifying is enabled */
		if(this.unselectedSaturation != 1) {
			itemView.setSaturation(1 + Math.abs(percentageFromMiddle) * (this.unselectedSaturation - 1));
		}

		final Matrix imageMatrix = transformation.getMatrix();

		/* If rotation enabled */
		if(this.maxRotation != 0) {
			// This variable will hold the current rotation angle
			final int rotationAngle = (int) (-percentageFromMiddle * this.maxRotation);

			// save and restore around the rotation keep the shared camera free of state from the
			// previous child.
			this.camera.save();
			this.camera.rotateY(rotationAngle);
			// Writing the camera matrix replaces whatever the matrix held, so rotation must come
			// before the scale steps below, which build on it.
			this.camera.getMatrix(imageMatrix);
			this.camera.restore();
		}

		/* If scaling enabled */
		if(this.unselectedScale != 1) {
			// Scale relative to the middle of the view, but according to the scaleDownGravity
			float currentScale = 1 + Math.abs(percentageFromMiddle) * (this.unselectedScale - 1);

			float translateX = childWidth / 2f;
			float translateY = childHeight * this.scaleDownGravity;

			// The pivot sits at the horizontal middle and at scaleDownGravity of the height; 1.0
			// pins the bottom edge, 0.5 the center.
			imageMatrix.preTranslate(-translateX, -translateY);
			imageMatrix.postScale(currentScale, currentScale);
			imageMatrix.postTranslate(translateX, translateY);
		}

		// Returning true tells the Gallery to apply this transformation when drawing the child.
		return true;
	}

	/**
	 * @return the maxRotation
	 */
	public int getMaxRotation() {
		return maxRotation;
	}

	/**
	 * @return the reflectionGap
	 */
	public int getReflectionGap() {
		return reflectionGap;
	}

	/**
	 * @return the reflectionRatio
	 */
	public float getReflectionRatio() {
		return reflectionRatio;
	}

	/**
	 * Gets the amount of scale down gravity in use (scale Y).
	 * 
	 * @return The scale gravity (scale Y).
	 */
	public float getScaleDownGravity() {
		return this.scaleDownGravity;
	}

	/**
	 * @return the unselectedAlpha
	 */
	public float getUnselectedAlpha() {
		return this.unselectedAlpha;
	}

	/**
	 * @return the unselectedSaturation
	 */
	public float getUnselectedSaturation() {
		return this.unselectedSaturation;
	}

	/**
	 * @return the unselectedScale
	 */
	public float getUnselectedScale() {
		return this.unselectedScale;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		if (isSwipeRight(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		// A fling is turned into a single D-pad step, so the gallery moves one item per fling
		// whatever the velocity.
		onKeyDown(kEvent, null);
		return true;
	}

	/**
	 * @param actionDistance
	 *            the actionDistance to set
	 */
	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	/**
	 * @param maxRotation
	 *            The maxRotation to set
	 */
	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setReflectionEnabled(boolean enabled) {
		this.reflectionEnabled = enabled;
		
		/* Let adapter know that reflection state has changed! */
		if(getAdapter() != null) {
			((CoverFlowAdapter)this.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * The gap between each cover flow item and its reflection height
	 * 
	 * @param reflectionGap
	 *            in pixels
	 */
	public void setReflectionGap(int reflectionGap) {
		this.reflectionGap = reflectionGap;
		
		/* Let adapter know that reflection state has changed! */
		if(getAdapter() != null) {
			((CoverFlowAdapter)this.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Value of 0.4 would result in the height of the reflected image to be 40%
	 * of the actual image's height.
	 * 
	 * @param reflectionRatio
	 *            The reflectionRatio to set
	 */
	public void setReflectionRatio(float reflectionRatio) {
		// Allowed range is (0, 0.5]; a ratio of 0 or above half the item height is refused.
		if(reflectionRatio <= 0 || reflectionRatio > REFLECTION_MAX_RATIO) {
			throw new IllegalArgumentException("reflectionRatio may only be in the interval (0, " +
			                                   REFLECTION_MAX_RATIO + "]");
		}
		
		this.reflectionRatio = reflectionRatio;
		
		/* Let adapter know that reflection state has changed! */
		if(getAdapter() != null) {
			((CoverFlowAdapter)this.getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Higher value results in the item being scaled down on it's bottom.
	 * 
	 * Default value is 0.5f for center of item. Note that this does not affect
	 * the actual scaling value but merely on what gravity you want to apply the
	 * scaling.
	 * 
	 * @param gravity
	 *            Gravity value.
	 */
	public void setScaleDownGravity(float gravity) {
		this.scaleDownGravity = gravity;
	}

	@Override
	public void setUnselectedAlpha(float alpha) {
		// Gallery keeps its own unselected alpha as well, so both copies are updated.
		super.setUnselectedAlpha(alpha);
		
		this.unselectedAlpha = alpha;
	}

	/**
	 * @param unselectedSaturation
	 *            The unselectedSaturation to set
	 */
	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	/**
	 * @param unselectedScale
	 *            The unselectedScale to set
	 */
	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	/**
	 * Only a {@link shared.app.coverflow.CoverFlowAdapter} is accepted.
	 * 
	 * @param adapter
	 *            It needs to extend {@link shared.app.coverflow.CoverFlowAdapter}
	 */
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// Null fails this check too, so an adapter cannot be cleared through this method.
		if (!(adapter instanceof CoverFlowAdapter)) {
			throw new ClassCastException(FancyCoverFlow.class.getSimpleName()
					+ " only works in conjunction with a "
					+ CoverFlowAdapter.class.getSimpleName());
		}
		
		super.setAdapter(adapter);
	}

	/**
	 * Reads the FancyCoverFlow styled attributes.
	 * 
	 * @param attrs
	 */
	public final void readAttributes(AttributeSet attrs) {
		TypedArray styledAttributes = this.getContext().obtainStyledAttributes(
				attrs, R.styleable.FancyCoverFlow);

		// Integer.MAX_VALUE is the marker that makes getChildStaticTransformation derive the
		// distance from the view widths.
		this.actionDistance = styledAttributes.getInteger(
				R.styleable.FancyCoverFlow_actionDistance, Integer.MAX_VALUE);
		this.scaleDownGravity = styledAttributes.getFloat(
				R.styleable.FancyCoverFlow_scaleDownGravity, 1.0f);
		this.maxRotation = styledAttributes.getInteger(
				R.styleable.FancyCoverFlow_maxRotation, 45);
		this.unselectedAlpha = styledAttributes.getFloat(
				R.styleable.FancyCoverFlow_unselectedAlpha, 0.3f);
		this.unselectedSaturation = styledAttributes.getFloat(
				R.styleable.FancyCoverFlow_unselectedSaturation, 0.0f);
		this.unselectedScale = styledAttributes.getFloat(
				R.styleable.FancyCoverFlow_unselectedScale, 0.75f);

		// The TypedArray must be recycled once all values are read.
		styledAttributes.recycle();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		readAttributes(attrs);
	}

	public boolean isReflectionEnabled() {
		return reflectionEnabled;
	}

	public final boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int styleRes) {
		super(context, attrs, styleRes);
		initView(context);
		readAttributes(attrs);
	}

	public static class CoverFlowLayoutParams extends Gallery.LayoutParams {
		public CoverFlowLayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
