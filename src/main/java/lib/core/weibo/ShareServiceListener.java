package lib.core.weibo;

import android.view.View;

import com.gartetor.weibo.WeiboService;
import com.gartetor.weibo.WeiboShareActivity;

/**
 * The share screen's ear on WeiboService: a finished share shows the success and closes it; a
 * change (an account bound, or a share refused) ends any sending and shows the account again.
 */
public class ShareServiceListener implements WeiboService.WeiboListener {
	public WeiboShareActivity activity;

	public ShareServiceListener(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountsChanged() {
		// Sending is ended before the reload, so a refused share or a new binding leaves the
		// screen ready to send again.
		WeiboShareActivity.getSendingView(activity).setVisibility(View.GONE);
		WeiboShareActivity.loadShareIntentOf(activity);
	}

	@Override
	public void onShareFinished() {
		WeiboShareActivity.showShareSuccessOf(activity);
	}
}
