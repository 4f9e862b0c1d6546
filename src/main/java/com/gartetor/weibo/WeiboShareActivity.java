/*
 * Shows a share screen for one account type (1, 2 or 3) chosen by the ShareContent in the
 * launching intent. onCreate starts and binds WeiboService. When onServiceConnected delivers the
 * binder, it takes the two helpers and the account list, then loadShareIntent reads the intent and
 * looks up the stored account for that type. With a token it fills the editor through
 * buildShareText; without one it starts authorization. onActivityResult writes the returned token
 * into the matching account, saves it and notifies the service's listeners. submitShare sends
 * types 1 and 2 through the binder's uploadAll and type 3 as a feed through RennClient.
 */
package com.gartetor.weibo;

import app.core.base.ServiceTracker;
import lib.common.share.bean.ShareContent;
import lib.core.ui.BaseActivity;
import app.common.stats.ActivityTracker;
import lib.core.util.Logger;
import lib.core.base.util.StringUtils;
import lib.app.util.ToastUtil;
import lib.core.weibo.WeiboConfig;
import app.module.weibo.SinaHelper;
import app.module.weibo.TencentHelper;
import lib.core.weibo.ShareGestureListener;
import lib.core.weibo.RennCallback;
import lib.core.weibo.RennLoginListener;
import lib.core.weibo.ShareServiceListener;
import app.module.weibo.WeiboAccount;
import app.module.weibo.db.WeiboAccountDao;
import lib.tencent.weibo.oauth.TencentOAuth;
import app.sina.weibo.auth.SinaAccessToken;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.share.R;
import com.renn.rennsdk.RennClient;
import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.PutFeedParam;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class WeiboShareActivity extends BaseActivity implements View.OnClickListener, ServiceConnection {
	public static final String logTag = WeiboShareActivity.class.getSimpleName();
	/**
	 * These request codes are passed to startActivityForResult in startAuthorization and matched
	 * in onActivityResult to tell the two authorization screens apart.
	 */
	public final int tencentRequestCode = 100;
	public final int sinaRequestCode = 200;
	public TextView titleView;
	public Button shareButton;
	public Button backButton;
	public Context context;
	public TencentHelper tencentAuth;
	public SinaHelper sinaAuth;
	public EditText contentEdit;
	public TextView limitView;
	public Button bindButton;
	public View sendingView;
	/**
	 * This list is set from the binder in onServiceConnected; onActivityResult walks it to find
	 * the account whose type matches the result.
	 */
	public List<WeiboAccount> accounts;
	public WeiboAccountDao accountStore;
	
	/**
	 * Holds 1, 2 or 3 as read from shareBean in loadShareIntent; it selects the title, the
	 * authorization flow and the stored account key.
	 */
	public int shareType;
	/**
	 * This is the stored account for shareType; submitShare only sends when it has a non-empty
	 * token.
	 */
	public WeiboAccount selectedAccount;
	/**
	 * The content's share URL is the last link fallback, the fourth argument to uploadAll, and the
	 * image URL of a type 3 feed.
	 */
	public String shareUrl;
	public RelativeLayout shareLayout;
	public String shareText;
	public RennClient rennClient;
	public ShareContent shareBean;
	public WeiboService.WeiboBinder serviceBinder;
	/**
	 * The listener is kept so onDestroy can remove the same instance that onServiceConnected
	 * added.
	 */
	public WeiboService.WeiboListener serviceListener;
	
	public void initLayout() {
		setContentView(R.layout.weibo_share);
	}
	
	/**
	 * This empty hook runs near the end of onCreate, after binding starts and before the gesture
	 * detector is set; being public and non-final, a subclass can override it.
	 */
	public void setupHooks(){}
	
	/**
	 * Must run after initLayout, because each findViewById here resolves against the layout it
	 * sets.
	 */
	public final void injectViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		shareButton = (Button) findViewById(R.id.btnShare);
		backButton = (Button) findViewById(R.id.btnBack);
		contentEdit = (EditText) findViewById(R.id.etWeiboContent);
		limitView = (TextView) findViewById(R.id.tvWeiboLimit);
		bindButton = (Button) findViewById(R.id.btnBindWeibo);
		sendingView = findViewById(R.id.rlSending);
		shareLayout = (RelativeLayout) findViewById(R.id.weibo_share_layout);

		bindButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		contentEdit.addTextChangedListener(new ShareTextWatcher());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		context = this;
		injectViews();

		accountStore = WeiboAccountDao.getInstance(context);

		// The bind flags are 0, so binding alone would not create the service; startService keeps
		// it running, and setup continues in onServiceConnected once the binder arrives.
		Intent serviceIntent = new Intent(this, WeiboService.class);
        // 开启服务
        startService(serviceIntent);
        // 绑定服务
        bindService(serviceIntent, this, 0);
        
        ((ServiceTracker) getApplication()).register(WeiboService.TAG);
        
		setupHooks();
		// dispatchTouchEvent consults this detector first for every touch.
		setGestureDetector(new GestureDetector(this, new ShareGestureListener(this,this)));
	}

	@Override
	public void onDestroy() {
		// Both are set only in onServiceConnected, so they are still null if the service never
		// connected.
		if (serviceBinder != null && serviceListener != null) {
			serviceBinder.removeListener(serviceListener);
		}
		unbindService(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// 每隔一次回到前台时关闭页面
		if (resumeToggle) {
			finish();
		}
		// Starts false and flips on every resume: false at the first resume keeps the screen and
		// leaves true, so the next resume calls finish unless loadShareIntent has cleared it.
		resumeToggle = !resumeToggle;
		super.onResume();
	}

	/**
	 * 提交分享
	 */
	public final void submitShare() {
		// With no account or no token it returns silently; only a missing binder shows a toast.
		if (serviceBinder == null || selectedAccount == null|| StringUtils.isEmpty(selectedAccount.getToken())) {
			if (serviceBinder == null) {
				ToastUtil.showToast(context, R.string.message_weibo_unbind);
			}
			return ;
		}
        
        // The sending view is hidden by showShareSuccess, by the RennException branch below, or by
        // code that reads it through getSendingView.
        sendingView.setVisibility(View.VISIBLE);
        String title = shareBean.getTitle();
		String url = shareBean.getUrl();
		// The link falls back from the content URL to WeiboConfig.defaultUrl when that is
		// non-empty, and otherwise to shareUrl.
		if (StringUtils.isEmpty(url)) {
			if (StringUtils.isEmpty(WeiboConfig.defaultUrl)) {
				url = shareUrl;
			} else {
				url = WeiboConfig.defaultUrl;
			}
		}
		// Types 2 and 1 go through the service with the edited text, passing null for the last two
		// arguments.
		if (selectedAccount.getType() == 2
				|| selectedAccount.getType() == 1) {
			serviceBinder.uploadAll(title, contentEdit.getText().toString(), url, shareUrl, null, null);
		} else if (selectedAccount.getType() == 3){
			// For the type 3 feed, truncateName cuts the title and description to 27 chars plus
			// "...", and checkShareUrl turns a null link into an empty string.
			PutFeedParam param = new PutFeedParam();
			param.setTitle(truncateName(title));
			param.setMessage(contentEdit.getText().toString());
			param.setDescription(truncateName(contentEdit.getText().toString()));
			param.setActionTargetUrl(checkShareUrl(url));
			param.setImageUrl(shareUrl);
			param.setTargetUrl(checkShareUrl(url));
			
			try {
				// The outcome arrives asynchronously through RennCallback, which is given this
				// activity.
				RennClient.getInstance(context).getRennService().sendAsynRequest(param, new RennCallback(this));
			} catch (RennException e) {
				// Only an exception thrown while sending lands here; it hides the sending view and
				// shows the exception's message.
				e.printStackTrace();
				sendingView.setVisibility(View.GONE);
				ToastUtil.show(context, e.getMessage());
			}
		}
	}
	
	/**
	 * shareText must be non-null, since its length places the cursor at the end; setText also
	 * triggers ShareTextWatcher.
	 */
	public final void fillShareText() {
		contentEdit.setText(shareText);
		contentEdit.setSelection(shareText.length());
		contentEdit.setEnabled(true);
		shareButton.setEnabled(true);
	}
	
	/**
	 * These static accessors let objects built with this activity, such as its callbacks and
	 * listeners, reach its members and actions.
	 */
	public static void showShareSuccessOf(WeiboShareActivity weiboShareActivity) {
		weiboShareActivity.showShareSuccess();
	}

	public static Context getContext(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.context;
	}

	public static WeiboService.WeiboBinder getServiceBinder(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.serviceBinder;
	}

	public static void loadShareIntentOf(WeiboShareActivity weiboShareActivity) {
		weiboShareActivity.loadShareIntent();
	}

	public static View getSendingView(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.sendingView;
	}
	
	/**
	 * Hides the sending view, shows a success toast and closes the screen.
	 */
	public final void showShareSuccess() {
		sendingView.setVisibility(View.GONE);
		ToastUtil.showToast(context, R.string.share_success);
		
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the Sina result, a null intent closes this screen without saving anything.
		if (requestCode == sinaRequestCode) {
			if (data == null) {
				finish();
				return;
			}
			// The extras carry access_token, expires_in and uid as strings.
			Bundle values = data.getExtras();
			String accessToken = values.getString("access_token");
			String expiresIn = values.getString("expires_in");
			String uid = values.getString("uid");
			if (expiresIn == null) {
				// A missing expiry is passed to SinaAccessToken as "0".
				expiresIn = "0";
			}
			SinaAccessToken sinaToken = new SinaAccessToken(accessToken, expiresIn);
			sinaAuth.setAccessToken(sinaToken);
			// Only the first account of type 1 is updated; the loop then breaks.
			for (WeiboAccount account : accounts) {
				if (account.getType() == 1) {
					ActivityTracker.trackSinaBind(this);
					account.setState(1);
					account.setToken(sinaToken.getAccessToken());
					// The token secret is set to the access token here; the Sina result gives no
					// separate refresh token.
					account.setTokenSecret(sinaToken.getAccessToken());
					account.setAccountName(uid);
					account.setExpiresTime(sinaToken.getExpiresIn());
					Logger.print(new Date(account.getExpiresTime()).toLocaleString());
					// Saving persists the account, and notifyListeners lets every added listener,
					// including this activity's own, react to the new binding.
					accountStore.saveAccount(account);
					if (serviceBinder != null) {
						serviceBinder.notifyListeners();
					}
					break;
				}
			}
			return;
		} else if (requestCode == tencentRequestCode) {
			if (data == null) {
				finish();
				return;
			}
			// WeiboTencentAuthActivity sets result code 2 when the page URL carries an access
			// token; other codes are ignored.
			if (resultCode == 2) {
				Bundle extras = data.getExtras();
				TencentOAuth qOAuth = (TencentOAuth) extras.getSerializable("oauth");
				// Only error code 0 updates an account.
				if (qOAuth.getErrorCode() == 0) {
					ToastUtil.showTextToast(getApplicationContext(), "登陆成功");
					tencentAuth.setOAuth(qOAuth);
					String username = data.getStringExtra("nick");
					for (WeiboAccount account : accounts) {
						if (account.getType() == 2) {
							ActivityTracker.trackTencentBind(this);
							account.setState(1);
							account.setToken(qOAuth.getAccessToken());
							account.setTokenSecret(qOAuth.getRefreshToken());
							account.setAccountName(username);
							// Expiry is now plus expires_in seconds, so "3600" gives now +
							// 3,600,000 ms; a non-numeric value throws NumberFormatException.
							account.setExpiresTime(System.currentTimeMillis() + Long.parseLong(qOAuth.getExpiresIn()) * 1000);
							Logger.print(DateFormat.getDateTimeInstance().format(new Date(account.getExpiresTime())));
							accountStore.saveAccount(account);
							if (serviceBinder != null) {
								serviceBinder.notifyListeners();
							}
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnShare) {
			submitShare();
		} else if (v.getId() == R.id.btnBack) {
			finish();
		} else if (v.getId() == R.id.btnBindWeibo) {
			startAuthorization();
		}
	}

	/**
	 * Content type 7 uses the title alone; other types put title, description and URL on separate
	 * lines within a 140-char budget.
	 */
	public final void buildShareText(ShareContent content) {
		String url = content.getUrl();
		String title = content.getTitle();
		StringBuilder shareContent = new StringBuilder();
		if (content.getContentType() == 7) {
			if (!StringUtils.isEmpty(title)) {
				shareContent.append(title);
			}
		} else {
			int limit = 140;
			if (!StringUtils.isEmpty(title)) {
				shareContent.append(title);
				shareContent.append("\n");
				// The budget starts at 140, and each part subtracts its length plus its "\n". A
				// 20-char title and a 30-char URL leave 140 - 21 - 31 = 88 chars for the
				// description, which is cut to limit - 3 chars plus "...". A null description
				// throws. A limit below 3 leaves no room for "...", so the description is left out.
				limit -= title.length() + 1;
			}
			if (!StringUtils.isEmpty(url)) {
				limit -= url.length() + 1;
			}
			String description = content.getDescription();
			if (description.length() > limit) {
				description = limit < 3 ? "" : description.substring(0, limit - 3) + "...";
			}
			shareContent.append(description);
			// The URL goes last, after its own newline, which is the +1 subtracted with its
			// length.
			if (!StringUtils.isEmpty(url)) {
				shareContent.append("\n");
				shareContent.append(url);
			}
		}
		// Stored in the field so that fillShareText can copy it into the editor.
		shareText = shareContent.toString();
		fillShareText();
	}

	/**
	 * Null becomes "", and anything longer than 27 chars becomes its first 27 plus "...", so a
	 * 40-char name comes back as 30 chars.
	 */
	public final String truncateName(String name) {
		int subLength = 27;
		if (name == null) {
			Logger.info(logTag, "substring failed, weibo name or description is null.");
			return "";
		}
		if (name.length() > subLength) {
			name = name.substring(0, subLength) + "...";
		}
		return name;
	}
	
	/**
	 * Replaces null with "" so the feed parameters never receive null.
	 */
	public final String checkShareUrl(String shareUrl) {
		if (shareUrl == null) {
			Logger.info(logTag, "weibo share url is null");
			shareUrl = "";
		}
		return shareUrl;
	}

	/**
	 * Types 1 and 2 open their web authorization screens for a result, but only once the helper
	 * has been taken from the binder. Type 3 logs in through RennClient, which reports back to
	 * RennLoginListener.
	 */
	public final void startAuthorization() {
		if (shareType == 1) {
			Intent sinaIntent = new Intent(WeiboShareActivity.this, WeiboSinaAuthActivity.class);
			if (sinaAuth != null) {
				sinaIntent.putExtra("title", getResources().getString(R.string.weibo_sina));
				startActivityForResult(sinaIntent, sinaRequestCode);
				overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
			}
		} else if (shareType == 2) {
			Intent tencentIntent = new Intent(WeiboShareActivity.this, WeiboTencentAuthActivity.class);
			if (tencentAuth != null) {
				// The Tencent screen builds its authorize URL from this OAuth object and fills the
				// token into it.
				tencentIntent.putExtra("oauth", tencentAuth.getOAuth());
				tencentIntent.putExtra("title", getResources().getString(R.string.weibo_tencent));
				startActivityForResult(tencentIntent, tencentRequestCode);
				overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
			}
		} else if (shareType == 3) {
			rennClient = RennClient.getInstance(this);//初始化人人客户端
			rennClient.setLoginListener(new RennLoginListener(this));
			rennClient.login(this);
		} 
	}
	
	/**
	 * Called from onServiceConnected, since startAuthorization and onActivityResult need the
	 * helpers and accounts taken from the binder.
	 */
	public final void loadShareIntent() {
		Intent intent = this.getIntent();
		if (null != intent){
			// The intent must carry a ShareContent under "shareBean"; without it, the next line
			// throws.
			shareBean = (ShareContent) intent.getSerializableExtra("shareBean");
			shareUrl = shareBean.getShareUrl();
			shareType = shareBean.getShareType();
			// The account key is the type as a string, so type 2 looks up "2".
			selectedAccount = accountStore.getAccount(shareType + "");
			if (shareType == 1) {
				titleView.setText(R.string.weibo_sina);
			} else if (shareType == 2) {
				titleView.setText(R.string.weibo_tencent);
			} else if (shareType == 3) {
				titleView.setText(R.string.weibo_renren);
			}
			// A stored token counts as linked: the editor is shown and filled, and resumeToggle is
			// cleared.
			if (selectedAccount != null && !StringUtils.isEmpty(selectedAccount.getToken())) {
				resumeToggle = false;
				shareLayout.setVisibility(View.VISIBLE);
				bindButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.VISIBLE);
				buildShareText(shareBean);
			} else {
				// unlinked state
				shareLayout.setVisibility(View.GONE);
				bindButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
				// When unlinked, authorization starts at once, and the visible bind button lets
				// the user start it again.
				startAuthorization();
			}
		}
	}
	
	/**
	 * Keeps a live counter against 140 characters and turns the share button off while the text is
	 * longer.
	 */
	class ShareTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence cs, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the editor's whole length instead of relying on the callback's arguments.
			int currentLength = getContentEdit(WeiboShareActivity.this).getText().toString().length();
			int word = 0;
			// At 120 chars the counter shows 20 left in the divider color; at 150 it shows 10 over
			// in red and the button is disabled.
			if (currentLength <= 140) {
				word = 140 - currentLength;
				getLimitView(WeiboShareActivity.this).setTextColor(getResources().getColor(R.color.divider_line));
				if (!getShareButton(WeiboShareActivity.this).isEnabled()) {
					getShareButton(WeiboShareActivity.this).setEnabled(true);
				}
				getLimitView(WeiboShareActivity.this).setText(getString(R.string.weibo_word_limit, word));
			} else {
				word = currentLength - 140;
				getLimitView(WeiboShareActivity.this).setTextColor(Color.RED);
				if (getShareButton(WeiboShareActivity.this).isEnabled()) {
					getShareButton(WeiboShareActivity.this).setEnabled(false);
				}
				getLimitView(WeiboShareActivity.this).setText(getString(R.string.weibo_word_overflow, word));
			}
		}
		
	}

	/**
	 * ShareTextWatcher reaches the editor, the counter and the button through these accessors.
	 */
	public static EditText getContentEdit(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.contentEdit;
	}
	
	public static TextView getLimitView(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.limitView;
	}
	
	public static Button getShareButton(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.shareButton;
	}
	
	public static List<WeiboAccount> getAccounts(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.accounts;
	}
	
	public static RennClient getRennClient(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.rennClient;
	}
	
	public static WeiboAccountDao getAccountStore(WeiboShareActivity weiboShareActivity) {
		return weiboShareActivity.accountStore;
	}

	public static String getLogTag() {
		return logTag;
	}

	/**
	 * Every close, whether from back, success or a result, plays this exit animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(com.elnoren.share.R.anim.scale_in_left,
				R.anim.slide_out_right);
	}
	
//	增加手势识别
	public boolean resumeToggle = false;
	
	/**
	 * A gesture the detector consumes never reaches the views; all other touches pass on normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getGestureDetector() != null && getGestureDetector().onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Order matters: the helpers and accounts must be set before loadShareIntent runs, and the
		// listener is added last so onDestroy can remove it.
		serviceBinder = (WeiboService.WeiboBinder) service;
		if (serviceBinder != null) {
			tencentAuth = (TencentHelper) serviceBinder.getHelper(2);
			sinaAuth = (SinaHelper) serviceBinder.getHelper(1);
			accounts = serviceBinder.loadAccounts();
			loadShareIntent();
			serviceListener = new ShareServiceListener(this);
			serviceBinder.addListener(serviceListener);
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	}
}
