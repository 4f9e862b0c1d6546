package app.module.weibo;

import com.gartetor.weibo.WeiboService;

import app.module.task.BackgroundTask;

/**
 * Reports how a ShareJob ended to the service's listeners: a post taken as a finished share;
 * a refused or failed one as a change, so the share screen drops its sending state and shows
 * its account again.
 */
public class ShareJobListener implements BackgroundTask.Listener {
	public WeiboService.WeiboBinder binder;

	public ShareJobListener(WeiboService.WeiboBinder binder) {
		this.binder = binder;
	}

	@Override
	public void onFinished(Exception error) {
		// Runs on the main thread, as BackgroundTask posts it; no error means the server took the
		// post.
		if (error == null) {
			binder.notifyShareFinished();
		} else {
			binder.notifyListeners();
		}
	}
}
