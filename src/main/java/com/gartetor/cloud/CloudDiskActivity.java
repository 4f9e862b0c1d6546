/*
 * Shows a two-tab cloud screen, with hot and personal fragments in a FragmentTabHost, and lets
 * fragments lay extra views over the tab host through ViewHost. Layouts, strings, drawables and
 * animations are looked up by name through base-class helpers. addChildView adds a view and plays
 * its enter animation; removeChildView starts an exit animation whose listener receives the
 * activity and the child.
 */
package com.gartetor.cloud;

import app.common.activity.BaseActivity2;
import app.feature.cloud.HotCloudFragment;
import app.feature.cloud.MyCloudFragment;
import app.feature.cloud.RemoveAnimationListener;
import app.feature.host.ViewHost;
import app.feature.util.ViewAnimUtils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.gartetor.widget.FragmentTabHost;
import com.gartetor.widget.TabButton;

public class CloudDiskActivity extends BaseActivity2 implements ViewHost {

	public FragmentTabHost tabHost;

	public static FragmentTabHost getTabHost(CloudDiskActivity activity) {
		return activity.tabHost;
	}

	@Override
	public void addChildView(View child, int anim) {
		// Adding a view that is already a child does nothing, so its enter animation is not
		// replayed.
		if (!containsChild(tabHost, child)) {
			tabHost.addView(child);
			ViewAnimUtils.playEnterAnimation(child, anim);
		}
	}

	@Override
	public void finish() {
		super.finish();
        // Overriding finish applies the slide transition on every way the activity closes, not
        // only the back button.
        overridePendingTransition(getAnimResId("scale_in_left"), getAnimResId("slide_out_right"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId("cloud_disk_main"));
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab, since it gives the host the fragment manager and the
		// container for tab content.
		tabHost.setup(this, getSupportFragmentManager(), getViewResId("realtabcontent"));

		TabButton cloudHot = createTabView(getStringResId("cloud_hot"), getDrawableResId("cloud_tab_hot_selector"));
		tabHost.addTab(tabHost.newTabSpec("hotCloud").setIndicator(cloudHot), HotCloudFragment.class, null);

		TabButton cloudMy = createTabView(getStringResId("cloud_my"), getDrawableResId("cloud_tab_my_selector"));
        tabHost.addTab(tabHost.newTabSpec("myCloud").setIndicator(cloudMy), MyCloudFragment.class, null);
	}

	public final TabButton createTabView(int textId, int drawableId) {
		// Inflating with a null parent means layout params from the tab layout's root are not
		// applied.
		TabButton tabView = (TabButton) LayoutInflater.from(this).inflate(getLayoutResId("tab_button_view"), null);
		Drawable drawable = this.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws within the given bounds only, so bounds are set to the
		// drawable's minimum size first; without them the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tabView.setCompoundDrawables(null, drawable, null, null);
		tabView.setText(textId);
		return tabView;
	}

	@Override
	public void removeChildView(final View child, int anim) {
		// A view that is not a child gets no animation; removal is left to the animation listener,
		// not done here.
		if (containsChild(tabHost, child)) {
			Animation tAnim = AnimationUtils.loadAnimation(child.getContext(), anim);
			tAnim.setAnimationListener(new RemoveAnimationListener(this, child));
			child.startAnimation(tAnim);
		}
	}

	public final boolean containsChild(ViewGroup parent, View child) {
		// Scans from the last child added; View.equals without an override compares identity, so
		// only the same instance matches.
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			if (child.equals(parent.getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

}
