package app.main.message;

import android.os.Bundle;
import android.os.Handler;

import com.gartetor.loader.MsgLoader;
import com.gartetor.messagecenter.MessageBodyActivity;
import com.gartetor.to.TMsg;
import com.google.gson.JsonObject;

/**
 * Fetches one message's body for MessageBodyActivity on a worker thread, keeps it in the
 * screen's MessageDao and hands it to the screen's handler (what 1); a failure goes there as the
 * text to show (what 2).
 */
public class LoadMessageTask implements Runnable {
	public final MessageBodyActivity activity;
	public final String url;

	public LoadMessageTask(MessageBodyActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		Bundle args = new Bundle();
		args.putString("url", url);
		// loadInBackground runs the request on the calling thread, so run() must never be called
		// on the main thread.
		TMsg<JsonObject> answer = new MsgLoader<JsonObject>(activity, args, JsonObject.class, true)
				.loadInBackground();
		Handler handler = MessageBodyActivity.getHandler(activity);
		// 1 is success; anything else sends the server's error text, which may be null.
		if (answer.getResult() != 1) {
			handler.obtainMessage(2, answer.getErrorMsg()).sendToTarget();
			return;
		}
		MessageBody body = new MessageBody(answer.getMsg());
		// Stored before the screen gets it, so opening the message again needs no network.
		MessageBodyActivity.getMessageManager(activity).insertBody(body);
		handler.obtainMessage(1, body).sendToTarget();
	}
}
