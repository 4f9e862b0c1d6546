package lib.core.weibo;

import app.module.weibo.WeiboAccount;
import app.module.weibo.db.WeiboAccountDao;

import com.gartetor.weibo.WeiboShareActivity;
import com.renn.rennsdk.RennClient;

/**
 * The share screen's Renren sign-in: signed in, the Renren account (type 3) is stored as bound
 * with the client's token and the screen shows the share; cancelled, the screen closes.
 */
public class RennLoginListener implements RennClient.LoginListener {
	public WeiboShareActivity activity;

	public RennLoginListener(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		WeiboAccountDao store = WeiboShareActivity.getAccountStore(activity);
		WeiboAccount account = store.getAccount("3");
		if (account == null) {
			account = new WeiboAccount();
			account.setType(3);
		}
		account.setStatus(1);
		account.setAccessToken(WeiboShareActivity.getRennClient(activity).getAccessToken());
		store.saveAccount(account);
		WeiboShareActivity.loadShareIntentOf(activity);
	}

	@Override
	public void onLoginCanceled() {
		activity.finish();
	}
}
