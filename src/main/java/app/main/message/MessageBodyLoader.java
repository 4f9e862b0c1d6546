package app.main.message;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import app.common.account.AccountPrefs;
import com.gartetor.loader.MsgLoader;
import com.gartetor.to.TMsg;
import com.google.gson.JsonObject;

import lib.common.app.util.DeviceUtil;

import java.util.Locale;

/**
 * Makes sure a message's body is on the device before it is shown: a stored body is ready at
 * once, otherwise it is fetched for the signed-in reader (the server marks the message read),
 * stored in MessageDao, and the listener told either way.
 */
public class MessageBodyLoader implements LoaderManager.LoaderCallbacks<TMsg<JsonObject>> {
	/**
	 * %d takes the message id, the first %s the uid, the second the device's unique id as
	 * receiver.
	 */
	public static final String DETAIL_URL = "https://mc.api.example/apis/message/messageDetail.jspx"
			+ "?id=%d&uid=%s&receiver=%s&clientType=android";

	public interface Listener {
		void onLoaded(PushMessage message);

		void onFailed(String error);
	}

	public final FragmentActivity activity;
	public final MessageDao dao;
	public Listener listener;
	public PushMessage message;

	public MessageBodyLoader(FragmentActivity activity) {
		this.activity = activity;
		dao = new MessageDao(activity);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load(PushMessage message) {
		this.message = message;
		// A stored body skips the network; the listener must be set before load, as it is called
		// at once here.
		if (dao.getBody(message.getId()) != null) {
			listener.onLoaded(message);
			return;
		}
		String uid = AccountPrefs.getUid(activity);
		Bundle args = new Bundle();
		args.putString("url", String.format(Locale.US, DETAIL_URL, message.getId(),
				uid == null ? "" : uid, DeviceUtil.getUniqueId(activity)));
		activity.getSupportLoaderManager().initLoader(0, args, this);
	}

	@Override
	public Loader<TMsg<JsonObject>> onCreateLoader(int id, Bundle args) {
		return new MsgLoader<JsonObject>(activity, args, JsonObject.class, true);
	}

	@Override
	public void onLoadFinished(Loader<TMsg<JsonObject>> loader, TMsg<JsonObject> answer) {
		// 1 is success; the error text may be null.
		if (answer.getResult() != 1) {
			listener.onFailed(answer.getErrorMsg());
			return;
		}
		// Stored before the listener hears, so the opened message finds its body in MessageDao.
		dao.insertBody(new MessageBody(answer.getMsg()));
		listener.onLoaded(message);
	}

	@Override
	public void onLoaderReset(Loader<TMsg<JsonObject>> loader) {
	}
}
