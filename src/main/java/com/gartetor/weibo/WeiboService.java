/*
 * Holds the share state behind a bound service: one helper per platform, a cached account list and
 * a list of listeners. loadAccounts fills the cache from WeiboAccountDao, or creates one account
 * per type, and pushes stored Sina and Tencent tokens into their helpers. It returns the cache
 * itself, so callers change this same list. uploadAll posts to every authorized account, starting
 * a background job for Sina and Tencent and calling the Renren helper directly. Callers must go
 * through onCreate first, because all fields are created there.
 */
package com.gartetor.weibo;

import app.module.task.BackgroundTask;
import app.module.weibo.RenrenHelper;
import app.module.weibo.ShareJob;
import app.module.weibo.ShareJobListener;
import app.module.weibo.SinaHelper;
import app.module.weibo.TencentHelper;
import app.module.weibo.WeiboAccount;
import app.module.weibo.WeiboHelper;
import app.module.weibo.db.WeiboAccountDao;
import app.sina.weibo.auth.SinaAccessToken;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class WeiboService extends Service {
	
	private List<WeiboAccount> accounts;
	private List<WeiboListener> listeners;
	/**
	 * Every bind receives this same binder instance.
	 */
	private WeiboBinder binder = new WeiboBinder();
	public static final String TAG = WeiboService.class.getName();
	
	private TencentHelper tencentHelper;
	private SinaHelper sinaHelper;
	private RenrenHelper
		renrenHelper;
	private WeiboAccountDao accountDb;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		accountDb = WeiboAccountDao
				.getInstance(this);
		tencentHelper = new TencentHelper();
		sinaHelper = new SinaHelper();
		renrenHelper = new RenrenHelper(this);
		
		accounts = new ArrayList<WeiboAccount>();
		listeners = new ArrayList<WeiboListener>();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
		
	public interface WeiboListener {
		void onAccountsChanged();
		void onShareFinished();
	}

	public class WeiboBinder extends Binder {
		//用于加载保存在本地 db 文件中的账号，并且更新 accounts 缓冲区列表
		public List<WeiboAccount> loadAccounts() {
			// The cache is returned only when it is non-empty. If getAll returns an empty list
			// rather than null, no accounts are created, an empty cache is returned, and the next
			// call reads the database again.
			if (accounts != null && accounts.size() > 0) {
				return accounts;
			} else {
				List<WeiboAccount> list = accountDb.getAll();
				if (list == null) {
					// With no stored rows, one account of each type (1 Sina, 2 Tencent, 3 Renren) is
					// created and saved.
					addAccount(1);
					addAccount(2);
					addAccount(3);
				} else {
					for (WeiboAccount account : list) {
						// Every row is loaded; Sina and Tencent rows restore their token into their
						// platform's helper (Renren's stays with the Renren client).
						if (account.getType() == 1) {
							// This assumes the Sina helper already holds a token object and
							// changes that object in place.
							SinaAccessToken oauth = sinaHelper.getAccessToken();
							oauth.setToken(account.getToken());
							oauth.setExpiresTime(account.getExpiresTime());
						} else if (account.getType() == 2) {
							tencentHelper.getOAuth().setAccessToken(account.getToken());
						}
						accounts.add(account);
					}
				}
				return accounts;
			}
		}
		
		public boolean uploadAll(String title, String text, String url, 
				String imageUrl, String unused1, String unused2) {
			// Sharing before any account has loaded triggers loadAccounts first.
			if (accounts == null || accounts.size() == 0) {
				loadAccounts();
			}
			for (WeiboAccount account : accounts) {
				// 状态 1 表示已授权
				if (account.getState() != 1) {
					continue;
				}
				
				if (account.getType() == 2) {
					//微博分享
					startRequest(title,
							text, url, imageUrl, unused1, unused2,
							2);
				} else if (account.getType() == 1) {
					startRequest(title,
							text, url, imageUrl, unused1, unused2,
							1);
				} else if (account.getType() == 3) {
					// Renren is shared through its helper directly, not through a background task.
					renrenHelper.share(title,
							text, url, imageUrl, unused1, unused2);
				}
			}
			return true;
		}
		
		public void addListener(WeiboListener listener) {
			listeners.add(listener);
		}
		
		public void removeListener(WeiboListener listener) {
			listeners.remove(listener);
		}
		
		public void notifyListeners() {
			for (WeiboListener l : listeners) {
				// Null entries are skipped here.
				if (l != null) {
					l.onAccountsChanged();
				}
			}
		}
		
		// ShareJobListener calls this when a share was posted.
		public void notifyShareFinished() {
			for (WeiboListener l : listeners) {
				l.onShareFinished();
			}
		}
		
		public WeiboHelper getHelper(int type) {
			// Codes match the account types; any other code returns null.
			if (type == 2) {
				return tencentHelper;
			} else if (type == 1) {
				return sinaHelper;
			} else if (type == 3) {
				return renrenHelper;
			} else {
				return null;
			}
		}
		
		/**
		 * The account goes into both the cache and the database.
		 */
		private void addAccount(int type) {
			// The new account has only its type set and is added to the cache before it is
			// inserted.
			WeiboAccount account = new WeiboAccount();
			account.setType(type);
			accounts.add(account);
			accountDb.insert(account);
		}
		
		private void startRequest(
				final String title, final String text, final String url, 
				final String imageUrl, final String unused1, final String unused2, final int type) {
			// Each share runs in its own BackgroundTask, and ShareJobListener receives this binder
			// so it can report the result.
			BackgroundTask task = new BackgroundTask();
			task.setListener(new ShareJobListener(this));
			task.setJob(new ShareJob(this, type, title, text, url, imageUrl, unused1, unused2));
			task.start();
		}
	}
}
