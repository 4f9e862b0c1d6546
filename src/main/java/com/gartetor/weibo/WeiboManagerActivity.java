/*
 * Lists the three share accounts (type 1 Sina, 2 Tencent, 3 Renren) and lets the user bind or
 * unbind each one. On create the screen starts and binds WeiboService; when the connection arrives
 * it takes that service's per-platform helpers and its cached account list. Binding Sina or
 * Tencent opens an auth activity, whose result comes back through onActivityResult; Renren logs in
 * through RennClient. Each bind or unbind updates the account object, saves it through
 * WeiboAccountDao and notifies the service's listeners. Until the service connects, accounts and
 * the helpers are null.
 */
package com.gartetor.weibo;

import lib.core.ui.BaseActivity;
import app.core.base.ServiceTracker;
import app.common.stats.ActivityTracker;
import lib.app.util.ToastUtil;
import lib.core.util.Logger;
import app.module.weibo.db.WeiboAccountDao;
import app.module.weibo.AccountChangeListener;
import app.module.weibo.RenrenHelper;
import app.module.weibo.RennLoginListener;
import app.module.weibo.SinaHelper;
import app.module.weibo.TencentHelper;
import app.module.weibo.WeiboAccount;
import app.module.weibo.WeiboAccountAdapter;
import app.module.weibo.WeiboGestureListener;
import app.sina.weibo.auth.SinaAccessToken;
import lib.tencent.weibo.oauth.TencentOAuth;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.share.R;
import com.renn.rennsdk.RennClient;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * 账户绑定管理
 * 授权，更新token
 */
public class WeiboManagerActivity extends BaseActivity
	implements AdapterView.OnItemClickListener,	ServiceConnection,
		View.OnClickListener, WeiboAccountAdapter.OnAccountActionListener {
	
	private TextView titleView;
	private ListView listView;
	private Button backButton;
	private static final String TAG = WeiboManagerActivity.class.getSimpleName();
	
	private WeiboAccountAdapter adapter;
	private List<WeiboAccount> accounts;
	
	/**
	 * Set in onServiceConnected. The listener registered there is removed in onDestroy only if
	 * both fields are non-null.
	 */
	private WeiboService.WeiboBinder serviceBinder;
	private WeiboService.WeiboListener listener;
	
	private SinaHelper sinaAuth;
	private TencentHelper tencentAuth;
	
	private RenrenHelper renrenHelper;
	private WeiboAccountDao accountStore;
	
	private GestureDetector gestureDetector;
	
	private RennClient rennClient;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The gesture detector sees every touch first, and an event it consumes never reaches the
		// views.
		if(gestureDetector != null &&
				gestureDetector.onTouchEvent(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied right after finish so that it replaces the default
		// transition.
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * initData, initLayout and the two intent factories are the points a subclass can override;
	 * initData does nothing here.
	 */
	protected void initData() {
	}
	
	protected void initLayout() {
		setContentView(R.layout.weibo_manager);
	}
	
	protected Intent sinaAuthIntent() {
		return new Intent(this, WeiboSinaAuthActivity.class);
	}
	
	protected Intent tencentAuthIntent() {
		return new Intent(this, WeiboTencentAuthActivity.class);
	}

	@SuppressWarnings("boxing")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 200 is the request code used for Sina in startAuthorization. A null result intent ends
		// handling, and resultCode is not checked on this path.
		if (requestCode == 200) {
			if (intent == null) {
				return;
			}
			Bundle bundle = intent.getExtras();
			String accessToken = bundle.getString("access_token");
			String expiresIn = bundle.getString("expires_in");
			String uid = bundle.getString("uid");
			// When expires_in is missing, "0" is passed to SinaAccessToken.
			if (expiresIn == null) {
				expiresIn = "0";
			}
			SinaAccessToken oauth = new SinaAccessToken(accessToken, expiresIn);
			sinaAuth.setAccessToken(oauth);
			
			WeiboAccount sinaAccount = null;
			// Only the first account of type 1 in the cached list is updated; if there is none,
			// the token is kept in the helper but nothing is saved.
			for (WeiboAccount account : accounts) {
				if (account.getType() == 1) {
					sinaAccount = account;
					break;
				}
			}
			if (sinaAccount == null) {
				return;
			}
			// Order: the bind is tracked, then the fields change, then the row is saved, then the
			// listeners are notified.
			ActivityTracker.onSinaBound(this);
			sinaAccount.setState(1);
			sinaAccount.setToken(oauth.getToken());
			sinaAccount.setTokenSecret(oauth.getToken());
			sinaAccount.setAccountName(uid);
			sinaAccount.setExpiresTime(oauth.getExpiresTime());
			Logger.debug(new Date(sinaAccount.getExpiresTime()).toLocaleString());
			accountStore.update(sinaAccount);
			if (serviceBinder != null) {
				serviceBinder.notifyListeners();
			}
		} else if (requestCode == 100
				&& resultCode == 2) {
			Bundle bundle = intent.getExtras();
			TencentOAuth oauth = (TencentOAuth)
					bundle.getSerializable("oauth");
			// Only status 0 stores the OAuth in the helper and goes on; any other status returns
			// without changing an account.
			if (oauth.getStatus() == 0) {
				ToastUtil.show(getApplicationContext(), "登陆成功");
				tencentAuth.setOAuth(oauth);
			} else {
				return;
			}
			
			String nick = intent.getStringExtra("nick");
			WeiboAccount tencentAccount = null;
			for (WeiboAccount account : accounts) {
				if (account.getType() == 2) {
					tencentAccount = account;
					break;
				}
			}
			if (tencentAccount == null) {
				return;
			}
			
			ActivityTracker.onTencentBound(this);
			tencentAccount.setState(1);
			tencentAccount.setToken(oauth.getAccessToken());
			tencentAccount.setTokenSecret(oauth.getTokenSecret());
			tencentAccount.setAccountName(nick);
			// expires_in is in seconds; for example "604800" adds 604,800,000 ms to now. A value
			// that is not a number makes parseLong throw.
			tencentAccount.setExpiresTime(System.currentTimeMillis()
					+ Long.parseLong(oauth.getExpiresIn()) * 1000);
			Logger.debug(DateFormat.getDateTimeInstance().format(new Date(tencentAccount.getExpiresTime())));
			accountStore.update(tencentAccount);
			if (serviceBinder != null) {
				serviceBinder.notifyListeners();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("账户绑定");
		
		findViewById(R.id.btnDone).setVisibility(View.GONE);
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.lvWeiboList);
		listView.setOnItemClickListener(this);
		accountStore = WeiboAccountDao.getInstance(this);
		
		Intent intent = new Intent(this, WeiboService.class);
		startService(intent);
		// startService runs first, so the service exists. Binding with flags 0 does not create the
		// service, and it keeps running after unbind.
		bindService(intent, this, 0);
		
		((ServiceTracker)
			getApplication()).addService(WeiboService.TAG);
		initData();
		gestureDetector = new GestureDetector(this,
				new WeiboGestureListener(this, this));
	}

	@Override
	protected void onDestroy() {
		if (serviceBinder != null && listener != null) {
			serviceBinder.removeListener(listener);
		}
		// Pairs with bindService in onCreate and runs on every destroy, whether or not the
		// connection was ever made.
		unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		WeiboAccount account = accounts.get(position);
		if (account == null) {
			return;
		}
		// A bound row does nothing when tapped; unbinding goes only through onAccountAction.
		if (account.isBound()) {
			return;
		}
		startAuthorization(account);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		serviceBinder = (WeiboService.WeiboBinder)
				service;
		if (serviceBinder == null) return;
		
		tencentAuth = (TencentHelper)
			serviceBinder.getHelper(2);
		sinaAuth = (SinaHelper)
			serviceBinder.getHelper(1);
		renrenHelper = (RenrenHelper)
			serviceBinder.getHelper(3);
		
		accounts = serviceBinder.loadAccounts();
		adapter = new WeiboAccountAdapter(this, accounts);
		adapter.setAccountDao(accountStore);
		adapter.setOnAccountActionListener(this);
		listView.setAdapter(adapter);
		adapter.setServiceBinder(serviceBinder);
		
		// Each connection builds a new AccountChangeListener and registers it, so the listener
		// onDestroy removes is the latest one.
		if (listener != null) {
			listener = null;
		}
		listener = new AccountChangeListener(this);
		serviceBinder.addListener(listener);
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
	
	@Override
	public void onAccountAction(int position) {
		WeiboAccount account = accounts.get(position);
		if (account == null) return;
		
		if (account.isBound()) {
			// Only Renren also logs out through RennClient. For every type the token, secret and
			// name are set to empty and the expiry to 0 before saving.
			if (account.getType() == 3) {
				if (rennClient == null) {
					rennClient = RennClient.getInstance(this);
				}
				rennClient.logout();
				ActivityTracker.onRenrenUnbound(this);
			} else if (account.getType() == 1) {
				ActivityTracker.onSinaUnbound(this);
			} else if (account.getType() == 2) {
				ActivityTracker.onTencentUnbound(this);
			}
			account.setToken("");
			account.setTokenSecret("");
			account.setAccountName("");
			account.setExpiresTime(0L);
			
			accountStore.update(account);
			// The list refreshes locally, and then the service tells every listener, including
			// this screen's AccountChangeListener.
			adapter.notifyDataSetChanged();
			if (serviceBinder != null) {
				serviceBinder.notifyListeners();
			}
		} else {
			startAuthorization(account);
		}
	}
	
	// 账号类型：1 新浪微博，2 腾讯微博，3 人人网
	private void startAuthorization(WeiboAccount account) {
		if (account.getType() == 2) {
			Intent tencentAuthIntent = tencentAuthIntent();
			// Authorization starts only after the service has supplied the helper; before that the
			// tap does nothing. Tencent passes its existing OAuth object to the auth screen.
			if (tencentAuth != null) {
				tencentAuthIntent.putExtra("oauth",
								tencentAuth.getOAuth());
				tencentAuthIntent.putExtra("title",
						getResources().getString(
								R.string.weibo_tencent));
				startActivityForResult(tencentAuthIntent,
						100);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.scale_out_left);
			}
		} else if (account.getType() == 1) {
			Intent sinaAuthIntent = sinaAuthIntent();
			if (sinaAuth != null) {
				sinaAuthIntent.putExtra("title",
						getResources().getString(
								R.string.weibo_sina));
				startActivityForResult(sinaAuthIntent,
						200);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.scale_out_left);
			}
		} else if (account.getType() == 3) {
			if (rennClient == null) {
				rennClient = RennClient.getInstance(this);
			}
			// The Renren login result goes to RennLoginListener, not to onActivityResult.
			rennClient.setLoginListener(new RennLoginListener(this));
			rennClient.login(this);
		}
	}
}
