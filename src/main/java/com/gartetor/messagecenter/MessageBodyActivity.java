/*
 * Shows a push message's body in a WebAppViewerFragment. It uses the body stored by MessageDao
 * when one exists and otherwise requests it from the server on a background thread through
 * LoadMessageTask. Results come back to the UI thread through a Handler. A message with what 1
 * carries a MessageBody to show, and what 2 carries a String to show as a toast.
 */
package com.gartetor.messagecenter;

import app.common.account.AccountPrefs;
import app.main.message.LoadMessageTask;
import app.main.message.MessageBody;
import app.main.message.MessageDao;
import app.main.message.PushMessage;
import lib.common.app.util.DeviceUtil;
import lib.core.ui.BaseActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gartetor.document.WebViewerParams;
import com.gartetor.ui.WebAppViewerFragment;
import com.gartetor.xjwwezzqtsg.R;

import java.util.Locale;

import org.json.JSONObject;

public class MessageBodyActivity extends BaseActivity {
	public PushMessage message;

	public MessageDao messageManager;

	public Handler mHandler;

	public static PushMessage getMessage(MessageBodyActivity activity) {
		return activity.message;
	}

	public static Handler getHandler(MessageBodyActivity activity) {
		return activity.mHandler;
	}

	public static MessageDao getMessageManager(MessageBodyActivity activity) {
		return activity.messageManager;
	}

	public static void showBodyFor(MessageBodyActivity activity, MessageBody body) {
		activity.showBodyFragment(body);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_body);
		messageManager = new MessageDao(this);
		// The handler is created here on the main thread, so the messages it receives are handled
		// on the UI thread. It must exist before loadMessageDetail or showBodyFragment posts to
		// it.
		mHandler=new MessageHandler();

		// The intent must carry a PushMessage under "msg". If it is missing, message.getId() below
		// throws.
		message=(PushMessage) getIntent().getSerializableExtra("msg");

		MessageBody body = messageManager.getBody(message.getId());
		if (body == null) {
			loadMessageDetail();
		} else {
			showBodyFragment(body);
		}
	}

	public final void loadMessageDetail() {

		// A null uid becomes an empty string, so the query reads uid= instead of uid=null.
		String uid = AccountPrefs.getUid(this) == null ? "" : AccountPrefs.getUid(this);
		String formatUrl="https://mc.api.example/apis/message/messageDetail.jspx?id=%d&uid=%s&receiver=%s&clientType=android";

		// The app's own device id: TelephonyManager.getDeviceId() throws for apps on Android 10+.
		String deviceId=DeviceUtil.getUniqueId(this);
	
		// Locale is fixed for formatting, so the id is written in ASCII digits whatever the device's
		// locale; the id fills %d, so message.getId() must be an integral number.
		final String reqUrl=String.format(Locale.US, formatUrl, message.getId(),uid,deviceId);
		// The network request runs on a new thread instead of the UI thread.
		Thread loadThread=new Thread(new LoadMessageTask(this, reqUrl));
		loadThread.start();
	}

	
	private class MessageHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			// Only what values 1 and 2 are handled, and any other value is ignored.
			switch(msg.what){
			case 1:
				MessageBody body=(MessageBody)msg.obj;
				if(body!=null){
					showBodyFragment(body);
				}
				break;
			case 2:
				if(msg.obj instanceof String){
					Toast.makeText(MessageBodyActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
				
			}
		}
	}
	
	public final void showBodyFragment(MessageBody messageBody){
		WebViewerParams params;
		String content = "";
		try{
			params = new WebViewerParams();
			params.setTitle(this.message.getCategory().getName());
			
			params.setDisplayMode(1);

			// Null or blank content posts a toast but still falls through, and the fragment is
			// installed with only the title and display mode set.
			if (messageBody != null && messageBody.getContent() != null && !messageBody.getContent().trim().equals("")) {
				// The stored content is itself JSON, and its "content" field is shown, or "" if
				// that field is absent. For example, {"content":"Hi"} with type 8 sets the page
				// content to Hi, and with type 7 it sets the note content. Any other type sets
				// neither.
				JSONObject body = new JSONObject(messageBody.getContent());
				if (body.has("content")) {
					content = body.getString("content");
				}
				if (messageBody.getType() == 8) {
					params.setContent(content);
				} else if (messageBody.getType() == 7) {
					params.setNoteContent(content);
				}
			} else {
				// The toast is posted instead of shown directly, so it appears after this method
				// returns.
				mHandler.obtainMessage(2, getString(R.string.message_load_failed)).sendToTarget();
			}

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container,
							WebAppViewerFragment.newInstance(params)).commit();
		}catch(Exception e){
			// Any failure, such as malformed JSON or a missing category, ends in the same toast
			// and leaves the current fragment unchanged.
			e.printStackTrace();
			mHandler.obtainMessage(2, getString(R.string.message_load_failed)).sendToTarget();
		}
	}
}
