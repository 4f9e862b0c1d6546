package lib.core.weibo;

import android.view.View;

import com.gartetor.weibo.WeiboShareActivity;
import com.renn.rennsdk.RennExecutor;

import lib.app.util.ToastUtil;

/**
 * The share screen's Renren feed post: taken, the screen shows the success and closes; refused,
 * it stops sending and shows the server's reason.
 */
public class RennCallback implements RennExecutor.CallBack {
	public WeiboShareActivity activity;

	public RennCallback(WeiboShareActivity activity) {
		this.activity = activity;
	}

	/**
	 * The share screen shows the success itself and then closes.
	 */
	@Override
	public void onSuccess() {
		WeiboShareActivity.showShareSuccessOf(activity);
	}

	@Override
	public void onFailed(String errorCode, String errorMessage) {
		// The sending indicator is hidden before the toast, so a refused post leaves the screen
		// usable with the server's message on it.
		WeiboShareActivity.getSendingView(activity).setVisibility(View.GONE);
		ToastUtil.show(WeiboShareActivity.getContext(activity), errorMessage);
	}
}
