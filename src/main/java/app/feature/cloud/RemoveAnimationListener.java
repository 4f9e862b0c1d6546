package app.feature.cloud;

import android.view.View;
import android.view.animation.Animation;

import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.widget.FragmentTabHost;

/**
 * Takes a panel off the cloud screen's tab host once its exit animation has ended (posted, since
 * a view can't be removed inside its own animation callback).
 */
public class RemoveAnimationListener implements Animation.AnimationListener {
	public final CloudDiskActivity activity;
	public final View child;

	public RemoveAnimationListener(CloudDiskActivity activity, View child) {
		this.activity = activity;
		this.child = child;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The host is looked up when the animation ends, not when the listener is made.
		final FragmentTabHost host = CloudDiskActivity.getTabHost(activity);
		host.post(() -> host.removeView(child));
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
