package app.module.weibo;

import app.module.weibo.db.WeiboAccountDao;

import com.gartetor.weibo.WeiboManagerActivity;
import com.renn.rennsdk.RennClient;

/**
 * The account manager's Renren sign-in: once signed in, the Renren account (type 3) is stored as
 * bound with the client's token.
 */
public class RennLoginListener implements RennClient.LoginListener {
	public WeiboManagerActivity activity;

	public RennLoginListener(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		WeiboAccountDao store = WeiboAccountDao.getInstance(activity);
		WeiboAccount account = store.getAccount("3");
		if (account == null) {
			account = new WeiboAccount();
			account.setType(3);
		}
		account.setState(1);
		account.setToken(RennClient.getInstance(activity).getAccessToken());
		store.saveAccount(account);
	}

	@Override
	public void onLoginCanceled() {
		// Nothing was bound; the list stays as it is.
	}
}
