package app.module.weibo;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elnoren.share.R;
import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.weibo.WeiboService;

/**
 * The account manager's ear on WeiboService: when an account is bound or unbound (here or on
 * the share screen) the list shows it again.
 */
public class AccountChangeListener implements WeiboService.WeiboListener {
	public WeiboManagerActivity activity;

	public AccountChangeListener(WeiboManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccountsChanged() {
		// Only redraws: rows read each account's isBound again, so the change must already be in
		// the adapter's accounts.
		ListView list = (ListView) activity.findViewById(R.id.lvWeiboList);
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onShareFinished() {
		// The manager shares nothing; a finished share changes none of its rows.
	}
}
