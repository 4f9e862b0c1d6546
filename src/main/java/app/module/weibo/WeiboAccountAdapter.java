/*
 * Shows a list of WeiboAccount objects as rows and passes a tap on a row's button to a listener
 * set from outside. getView reuses or inflates the row. It takes the platform name from the
 * account's type and labels the button by isBound. The DAO and the service binder are only stored
 * here.
 */
package app.module.weibo;

import app.module.weibo.db.WeiboAccountDao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.share.R;
import com.gartetor.weibo.WeiboService;

import java.util.List;

/**
 * The rows of the account manager: platform, account name and a bind or unbind button, whose
 * tap goes to the OnAccountActionListener with the row's position.
 */
public class WeiboAccountAdapter extends BaseAdapter {
	public interface OnAccountActionListener {
		void onAccountAction(int position);
	}

	/**
	 * Indexed by type minus one, so type 1 gives Sina, 2 Tencent and 3 Renren; a type outside 1 to
	 * 3 has no entry.
	 */
	private static final int[] PLATFORMS = {R.string.weibo_sina, R.string.weibo_tencent, R.string.weibo_renren};

	public Context context;
	public List<WeiboAccount> accounts;
	public WeiboAccountDao accountDao;
	public WeiboService.WeiboBinder serviceBinder;
	public OnAccountActionListener listener;

	public WeiboAccountAdapter(Context context, List<WeiboAccount> accounts) {
		this.context = context;
		this.accounts = accounts;
	}

	public void setAccountDao(WeiboAccountDao accountDao) {
		this.accountDao = accountDao;
	}

	public void setServiceBinder(WeiboService.WeiboBinder serviceBinder) {
		this.serviceBinder = serviceBinder;
	}

	public void setOnAccountActionListener(OnAccountActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.weibo_account_item, parent, false);
		}
		WeiboAccount account = accounts.get(position);
		((TextView) view.findViewById(R.id.tvWeiboName)).setText(PLATFORMS[account.getType() - 1]);
		((TextView) view.findViewById(R.id.tvAccountName)).setText(account.getAccountName());
		Button action = (Button) view.findViewById(R.id.btnBind);
		// For example, state 1 with an empty token (an account that was unbound) shows Bind again.
		action.setText(account.isBound() ? R.string.weibo_unbind : R.string.weibo_bind);
		// A recycled row keeps its old click listener until this one replaces it, so the tap
		// reports this row's position.
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read when the tap happens, so it must be set before any row is
				// tapped.
				listener.onAccountAction(position);
			}
		});
		return view;
	}
}
