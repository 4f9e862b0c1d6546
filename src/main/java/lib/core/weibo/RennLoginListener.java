package lib.core.weibo;

import app.module.weibo.WeiboAccount;

import com.gartetor.weibo.WeiboShareActivity;
import com.renn.rennsdk.RennClient;

/**
 * The share screen's Renren sign-in: signed in, the Renren account (type 3) of the service's list
 * is stored as bound with the client's token, the service's listeners are told, and the screen
 * shows the share; cancelled, the screen closes.
 */
public class RennLoginListener implements RennClient.LoginListener {
	public WeiboShareActivity activity;

	public RennLoginListener(WeiboShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		for (WeiboAccount account : WeiboShareActivity.getAccounts(activity)) {
			// Type 3 is the Renren account. Only the first such account is bound, because the loop
			// stops after it.
			if (account.getType() == 3) {
				account.setState(1);
				account.setToken(WeiboShareActivity.getRennClient(activity).getAccessToken());
				WeiboShareActivity.getAccountStore(activity).saveAccount(account);
				// Listeners are told only after the account is saved with its new state and token.
				WeiboShareActivity.getServiceBinder(activity).notifyListeners();
				break;
			}
		}
		// This runs whether or not a type-3 account was found, so the share is shown either way.
		WeiboShareActivity.loadShareIntentOf(activity);
	}

	@Override
	public void onLoginCanceled() {
		activity.finish();
	}
}
