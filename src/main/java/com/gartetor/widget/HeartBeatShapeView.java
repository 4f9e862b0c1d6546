/*
 * A View that draws a gray filled disc, an outer ring and a pulsing ring, all centered
 * horizontally and placed a fixed distance above the bottom of the visible window. Animation runs
 * on a BeatThread and a PulseThread, each given this view, and the static accessors let code
 * outside the class read and set the radius, scale, duration, alpha, callback and stop flag.
 * updateScreenMetrics, also reachable through refreshMetrics, sets the center and minimum radius
 * that drawing depends on. stop only raises stopRequested.
 */
package com.gartetor.widget;

import lib.core.util.Logger;
import app.widget.support.BeatThread;
import app.widget.support.PulseThread;
import app.widget.support.PulseHandler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class HeartBeatShapeView extends View {

	public static final String TAG = "HeartBeatShapeView";

	public Handler handler = new PulseHandler(this);

	/**
	 * Nothing in this class sets it back to false; start does not clear it.
	 */
	public boolean stopRequested = false;

	public float minRadius;
	public float radius;

	public int strokeAlpha;
	/**
	 * Each unit widens the disc and outer ring by 3 pixels.
	 */
	public int pulseScale;
	public int pulseDuration;
	public boolean ringVisible;
	public Thread beatThread;
	public Thread pulseThread;

	public int screenHeight;
	public int screenWidth;

	public float bottomOffset;

	public boolean hasCallback;
	public AnimationEndListener callback;

	public Paint paint;

	public HeartBeatShapeView(Context context) {
		this(context, null);
	}

	public HeartBeatShapeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeartBeatShapeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	// 静态访问方法
	public static boolean isStopRequested(HeartBeatShapeView view) {
		return view.stopRequested;
	}

	public static Handler getHandler(HeartBeatShapeView view) {
		return view.handler;
	}

	public static void refreshMetrics(HeartBeatShapeView view) {
		view.updateScreenMetrics();
	}

	public static float getRadius(HeartBeatShapeView view) {
		return view.radius;
	}

	public static float getMinRadius(HeartBeatShapeView view) {
		return view.minRadius;
	}

	public static int getPulseScale(HeartBeatShapeView view) {
		return view.pulseScale;
	}

	public static int getPulseDuration(HeartBeatShapeView view) {
		return view.pulseDuration;
	}

	public static AnimationEndListener getCallback(HeartBeatShapeView view) {
		return view.callback;
	}

	public static float setRadius(HeartBeatShapeView view, float radius) {
		view.radius = radius;
		return radius;
	}

	public static int setPulseScale(HeartBeatShapeView view, int pulseScale) {
		view.pulseScale = pulseScale;
		return pulseScale;
	}

	public static int setPulseDuration(HeartBeatShapeView view, int pulseDuration) {
		view.pulseDuration = pulseDuration;
		return pulseDuration;
	}

	public static boolean setRingVisible(HeartBeatShapeView view, boolean ringVisible) {
		view.ringVisible = ringVisible;
		return ringVisible;
	}

	public static int setStrokeAlpha(HeartBeatShapeView view, int strokeAlpha) {
		view.strokeAlpha = strokeAlpha;
		return strokeAlpha;
	}

	public void start() {
		hasCallback = false;
		radius = minRadius;
		ringVisible = true;
		// Only one beat thread is made per view; calling start again with one present only resets
		// the radius and the ring.
		if (beatThread == null) {
			beatThread = new BeatThread(this);
			beatThread.start();
		}
	}

	public void startWithCallback(AnimationEndListener callback) {
		hasCallback = true;
		this.callback = callback;
		// Unlike start, no thread is made here; the view only sends an empty message with what 2
		// to its handler.
		handler.sendEmptyMessage(2);
	}

	public void startPulse(int pulseDuration) {
		this.pulseDuration = pulseDuration;
		invalidate();
		if (pulseThread == null) {
			pulseThread = new PulseThread(this);
			pulseThread.start();
		}
	}

	public void stop() {
		stopRequested = true;
	}

	public final void updateScreenMetrics() {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		int top = frame.top;
		int bottom = frame.bottom;
		// This reduces to frame.bottom - frame.top, the visible window height. Example:
		// heightPixels 1920, frame top 60, bottom 1920 gives 1860.
		screenHeight = heightPixels - top - (heightPixels - bottom);
		screenWidth = widthPixels;

		float density = dm.density;
		// Example at density 3: margin 360.5 and height 240 give bottomOffset 360.5 + 120 = 480.5
		// and minRadius 120 - 15 = 105.
		float btnSpeakMarginBottom = 120 * density + 0.5f;
		float btnSpeakHeight = 80 * density;
		Logger.log(TAG, "screenHeight:" + heightPixels
				+ ", btnSpeakHeight:" + btnSpeakHeight
				+ ", btnSpeakMarginBottom : " + btnSpeakMarginBottom
				+ ", statusBarHeight:" + frame);
		bottomOffset = btnSpeakMarginBottom + btnSpeakHeight / 2;
		minRadius = btnSpeakHeight / 2 - 15;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		// Example: minRadius 105 and pulseScale 5 give 105 + 15 = 120.
		int outerRadius = (int) (minRadius + pulseScale * 3);

		// Order matters: the paint is shared, and the pulse ring drawn last keeps the stroke style
		// set by drawOuterRing, so it is an outline.
		drawFilledCircle(canvas, outerRadius);

		drawOuterRing(canvas, outerRadius);

		drawPulseRing(canvas);
	}

	public final void drawPulseRing(Canvas canvas) {
		paint.setColor(Color.argb(strokeAlpha, 205, 205, 205));
		paint.setStrokeWidth(6);
		canvas.drawCircle(screenWidth / 2, screenHeight - bottomOffset, radius + 1, paint);
		// A second, inner ring appears only once the pulse has grown more than 20 pixels past the
		// minimum radius.
		if (radius > minRadius + 20 && ringVisible) {
			canvas.drawCircle(screenWidth / 2, screenHeight - bottomOffset, radius - 20, paint);
		}
	}

	public final void drawOuterRing(Canvas canvas, int outerRadius) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.rgb(195, 195, 195));
		canvas.drawCircle(screenWidth / 2, screenHeight - bottomOffset, outerRadius + 1, paint);
	}

	public final void drawFilledCircle(Canvas canvas, int outerRadius) {
		// The style must be set again each frame because the previous frame left the shared paint
		// in stroke style.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(221, 221, 221));
		canvas.drawCircle(screenWidth / 2, screenHeight - bottomOffset, outerRadius, paint);
	}

	public interface AnimationEndListener {

		void onAnimationEnd();

	}

}
