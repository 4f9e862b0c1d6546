/*
 * Scatters a list of keyword strings over a frame as clickable TextViews, each with a random
 * color, size and position, and animates them into place. The view registers itself as a global
 * layout listener, so a layout pass that changes its size calls layoutKeywords, which acts only
 * while layoutPending is set and then clears it. layoutKeywords deals each keyword its own column
 * and row slot, splits the views into those above and below the vertical center, and hands each
 * group to placeViews. placeViews pulls views toward the center, adds them and starts the
 * animation built by createAnimation. An int array stored as each view's tag carries state between
 * these steps: left, top, text width and distance from the center line.
 */
package com.gartetor.scholarship.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

/**
 * 
 * Lays out keywords at random positions with random colors and font sizes.
 */
public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

	public Vector<String> keywords;

	public Random random;

	public View.OnClickListener itemClickListener;

	public long layoutStartTime = 0;

	/**
	 * Must be true for layoutKeywords to do anything; layoutKeywords resets it, so each request
	 * produces one layout.
	 */
	public boolean layoutPending;

	/**
	 * These animation objects are static, so every instance's init replaces the ones shared by all
	 * instances.
	 */
	public static Interpolator decelerateInterpolator;

	public static AlphaAnimation fadeInAnimation;

	public static AlphaAnimation fadeOutAnimation;

	public static ScaleAnimation scaleDownAnimation;

	public static ScaleAnimation scaleUpAnimation;

	public static ScaleAnimation scaleInAnimation;

	public static ScaleAnimation scaleOutAnimation;

	private static final int ANIMATION_IN = 1;

	private static final int ANIMATION_OUT = 2;

	private static final int ANIMATION_OUT_IMMEDIATE = 4;

	private static final int ANIMATION_IN_IMMEDIATE = 3;

	/**
	 * Chooses a branch in createAnimation; a value matching none of the four constants gives a set
	 * that only has a duration.
	 */
	public int animationType;

	public long duration = 800;

	public int width;

	public int height;

	public KeywordsFlow(Context context) {
		super(context);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public final void init() {
		random = new Random();
		keywords = new Vector<String>(10);
		this.getViewTreeObserver().addOnGlobalLayoutListener(this);
		decelerateInterpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeOutAnimation = new AlphaAnimation(1, 0);
		scaleDownAnimation = new ScaleAnimation(2f, 1f, 2f, 1f);
		scaleUpAnimation = new ScaleAnimation(1f, 2f, 1f, 2f);
		scaleInAnimation = new ScaleAnimation(0, 1f, 0, 1f);
		scaleOutAnimation = new ScaleAnimation(1f, 0, 1f, 0);
	}

	/**
	 * 布局关键词
	 */
	public final boolean layoutKeywords() {
		// Runs only once the size is known (non-zero), there is at least one keyword and a layout
		// has been requested.
		if (width > 0 && height > 0 && keywords != null && keywords.size() > 0 && layoutPending) {
			layoutPending = false;
			layoutStartTime = System.currentTimeMillis();
			int startX = width >> 1;
			int startY = height >> 1;
			// The area is cut into as many columns and rows as there are keywords; for 4 keywords
			// in 600x400 that gives x slots 0, 150, 300, 450 and y slots 25, 125, 225, 325, each
			// row offset by a quarter row height.
			int cell = keywords.size();
			int colWidth = width / cell;
			int rowHeight = height / cell;
			LinkedList<Integer> randomWList = new LinkedList<Integer>();
			LinkedList<Integer> randomHList = new LinkedList<Integer>();
			for (int i = 0; i < cell; i++) {
				randomWList.add(i * colWidth);
				randomHList.add(i * rowHeight + (rowHeight >> 2));
			}
			LinkedList<TextView> upViews = new LinkedList<TextView>();
			LinkedList<TextView> downViews = new LinkedList<TextView>();
			for (int i = 0; i < cell; i++) {
				String keyword = keywords.get(i);
				// The alpha byte is forced to opaque, and because the bound is exclusive the red
				// byte stays between 0x00 and 0x77.
				int argb = random.nextInt(0x77FFFF) | 0xFF000000;
				int[] position = randomPosition(random, randomWList, randomHList, colWidth);
				// Font size is 15 to 25 sp inclusive.
				int fontsize = 15 + random.nextInt(11);
				TextView tv = new TextView(getContext());
				tv.setOnClickListener(this.itemClickListener);
				tv.setText(keyword);
				tv.setTextColor(argb);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);
				tv.setGravity(Gravity.CENTER);
				// Text width in pixels at the chosen size, rounded up; stored as position[2] for
				// overlap tests and animation centering.
				int w = (int) Math.ceil(tv.getPaint().measureText(keyword));
				position[2] = w;
				// Text that would run past half a column from the right edge is moved left so it
				// ends within about one column of the edge.
				if (position[0] + w > width - (colWidth >> 1)) {
					position[0] = width - w - colWidth + random.nextInt(colWidth >> 1);
				} else {
					// A view in the first column is pushed off the left edge; with colWidth 150
					// its left lands between 50 and 149.
					if (position[0] == 0) {
						position[0] = Math.max(random.nextInt(colWidth), colWidth / 3);
					}
				}
				position[3] = Math.abs(position[1] - startY);
				tv.setTag(position);
				// A view whose top is exactly on the center line counts as an upper view.
				if (position[1] > startY) {
					downViews.add(tv);
				} else {
					upViews.add(tv);
				}
			}
			placeViews(upViews, startX, startY, rowHeight);
			placeViews(downViews, startX, startY, rowHeight);
			return true;
		}
		return false;
	}

	/**
	 * Places one half (upper or lower) nearest-first. Each view is compared with earlier views on
	 * the same side whose horizontal spans overlap, taking the nearest such index first. If none
	 * overlaps, h is the view's whole distance from the center; if one overlaps more than a row
	 * away, h is that gap; if it is a row or less away, h is 0 and the view stays put. Any h above
	 * rowHeight is partly closed toward the center.
	 */
	public final void placeViews(LinkedList<TextView> views, int startX, int startY, int rowHeight) {
		int size = views.size();
		sortByDistance(views, size);
		for (int i = 0; i < size; i++) {
			TextView tv = views.get(i);
			int[] position = (int[]) tv.getTag();
			int dy = position[1] - startY;
			int h = Math.abs(dy);
			for (int ii = i - 1; ii >= 0; ii--) {
				TextView iview = views.get(ii);
				int[] ip = (int[]) iview.getTag();
				int l = ip[0];
				int r = l + ip[2];
				if ((ip[1] - startY) * dy > 0 && overlaps(l, r, position[0], position[0] + position[2])) {
					int ah = Math.abs(position[1] - ip[1]);
					if (ah > rowHeight) {
						h = ah;
					} else {
						if (h > 0) {
							h = 0;
						}
					}
					break;
				}
			}
			// With rowHeight 100, a view 125 px below center and no overlap gives h 25, so it
			// moves up by 12 to 24 px.
			if (h > rowHeight) {
				h -= rowHeight;
				int op = Math.max(random.nextInt(h), h >> 1);
				// dy cannot be zero here: a zero dy skips the overlap test and leaves h at 0.
				op *= dy / Math.abs(dy);
				position[1] -= op;
				position[3] = Math.abs(position[1] - startY);
				// The moved view's distance changed, so the placed prefix is re-sorted to keep
				// later overlap checks working in distance order.
				sortByDistance(views, i + 1);
			}

			LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.leftMargin = position[0];
			lp.topMargin = position[1];
			addView(tv, lp);
			tv.startAnimation(createAnimation(position, startX, startY, this.animationType));
		}
	}

	/**
	 * Exchange sort of the first size views by position[3], ascending, in place; each get and set
	 * walks the linked list, so cost grows quickly with the keyword count.
	 */
	public final void sortByDistance(LinkedList<TextView> views, int size) {
		for (int i = 0; i < size; i++) {
			for (int ii = i + 1; ii < size; ii++) {
				if (((int[]) views.get(ii).getTag())[3] < ((int[]) views.get(i).getTag())[3]) {
					TextView tmp = views.get(i);
					views.set(i, views.get(ii));
					views.set(ii, tmp);
				}
			}
		}
	}

	/**
	 * IN flies the view from twice its center's offset from the container center while fading in
	 * and shrinking from 2x; OUT reverses that. OUT_IMMEDIATE and IN_IMMEDIATE shrink the view to,
	 * or grow it from, the container center instead. Scales pivot at the view's top-left, and the
	 * shared interpolator applies to every child.
	 */
	public AnimationSet createAnimation(int[] position, int startX, int startY, int animationType) {
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(decelerateInterpolator);
		if (animationType == ANIMATION_IN) {
			as.addAnimation(fadeInAnimation);
			as.addAnimation(scaleDownAnimation);
			// Horizontal offset uses the text center: left 100, width 80, startX 300 gives a start
			// of (140 - 300) * 2 = -320 px.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					(position[0] + (position[2] >> 1) - startX) << 1,
					0,
					(position[1] - startY) << 1,
					0);
			as.addAnimation(translateAnimation);
		} else {
			if (animationType == ANIMATION_OUT) {
				as.addAnimation(fadeOutAnimation);
				as.addAnimation(scaleUpAnimation);
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0,
						(position[0] + (position[2] >> 1) - startX) << 1,
						0,
						(position[1] - startY) << 1);
				as.addAnimation(translateAnimation);
			} else if (animationType == ANIMATION_OUT_IMMEDIATE) {
				as.addAnimation(fadeOutAnimation);
				as.addAnimation(scaleOutAnimation);
				// Moves the view's top-left corner onto the container center.
				TranslateAnimation translateAnimation =
						new TranslateAnimation(0, -position[0] + startX,
								0, -position[1] + startY);
				as.addAnimation(translateAnimation);
			} else if (animationType == ANIMATION_IN_IMMEDIATE) {
				as.addAnimation(fadeInAnimation);
				as.addAnimation(scaleInAnimation);
				TranslateAnimation translateAnimation =
						new TranslateAnimation(-position[0] + startX, 0,
								-position[1] + startY, 0);
				as.addAnimation(translateAnimation);
			}
		}
		as.setDuration(duration);
		return as;
	}

	/**
	 * Removing the drawn entries means no two keywords share a column or a row; result[2] and
	 * result[3] are filled in by the caller.
	 */
	public final int[] randomPosition(Random random, LinkedList<Integer> posListW, LinkedList<Integer> posListH, int colWidth) {
		int[] result = new int[4];
		result[0] = posListW.remove(random.nextInt(posListW.size()));
		result[1] = posListH.remove(random.nextInt(posListH.size()));
		return result;
	}

	/**
	 * Treats the spans as closed, so spans that only touch count as overlapping: 0..10 and 10..20
	 * give true.
	 */
	public final boolean overlaps(int l1, int r1, int l2, int r2) {
		return (l2 >= l1 && l2 <= r1) ||
				(r2 >= l1 && r2 <= r1) ||
				(l1 >= l2 && l1 <= r2) ||
				(r1 >= l2 && r1 <= r2);
	}

	/**
	 * Width and height start at 0, so the first pass with a real size and any later resize trigger
	 * a relayout; passes with an unchanged size do nothing.
	 */
	@Override
	public void onGlobalLayout() {
		int w = this.getWidth();
		int h = this.getHeight();
		if (this.width != w || this.height != h) {
			this.width = w;
			this.height = h;
			layoutKeywords();
		}
	}


	/**
	 * Set animation duration.
	 * 
	 * @param duration
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	public void setOnItemClickListener(View.OnClickListener l) {
		itemClickListener = l;
	}

	public Vector<String> getKeywords() {
		return keywords;
	}

}
