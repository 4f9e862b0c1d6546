package app.module.weibo;

import lib.app.util.ToastUtil;

import android.content.Context;

import com.elnoren.share.R;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.RennExecutor;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;

/**
 * Renren's helper for the service: posts a feed through the Renren client, with the arguments
 * in the order WeiboBinder.uploadAll is called with (title, text, url, image url, -, -), and
 * shows in a toast whether it was taken.
 */
public class RenrenHelper implements WeiboHelper, RennExecutor.CallBack {
	public Context context;

	public RenrenHelper(Context context) {
		this.context = context;
	}

	public void share(String title, String text, String url, String imageUrl, String unused1, String unused2) {
		PutFeedParam param = new PutFeedParam();
		param.setTitle(title);
		param.setMessage(text);
		// The text is also the description; url is set as both action target and target.
		param.setDescription(text);
		param.setActionTargetUrl(url);
		param.setImageUrl(imageUrl);
		param.setTargetUrl(url);
		try {
			// Asynchronous: onSuccess or onFailed reports later; a RennException thrown here is
			// shown at once.
			RennClient.getInstance(context).getRennService().sendAsynRequest(param, this);
		} catch (RennException e) {
			ToastUtil.show(context, e.getMessage());
		}
	}

	@Override
	public void onSuccess() {
		ToastUtil.show(context, R.string.share_success);
	}

	@Override
	public void onFailed(String errorCode, String errorMessage) {
		// Only the message is shown; errorCode is not.
		ToastUtil.show(context, errorMessage);
	}
}
