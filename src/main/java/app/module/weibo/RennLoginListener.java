package app.module.weibo;

import app.module.weibo.db.WeiboAccountDao;

import android.widget.ListView;

import com.elnoren.share.R;
import com.gartetor.weibo.WeiboManagerActivity;
import com.renn.rennsdk.RennClient;

/**
 * The account manager's Renren sign-in: once signed in, the listed Renren account (type 3, the
 * service's own) is bound with the client's token and stored, and its row shows it.
 */
public class RennLoginListener implements RennClient.LoginListener {
	public WeiboManagerActivity activity;

	public RennLoginListener(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess() {
		WeiboAccountAdapter rows = (WeiboAccountAdapter) ((ListView) activity.findViewById(R.id.lvWeiboList)).getAdapter();
		// Every type-3 row in the list is bound, not only the first.
		for (WeiboAccount account : rows.accounts) {
			if (account.getType() == 3) {
				account.setState(1);
				account.setToken(RennClient.getInstance(activity).getAccessToken());
				// Stored before the redraw, so list and database agree; state 1 with the token
				// makes isBound true.
				WeiboAccountDao.getInstance(activity).update(account);
			}
		}
		rows.notifyDataSetChanged();
	}

	@Override
	public void onLoginCanceled() {
		// Nothing was bound; the list stays as it is.
	}
}
