package app.main.message;

import android.content.Intent;
import android.os.Bundle;

import app.common.account.AccountPrefs;
import app.main.ui.ItemListFragment;
import com.gartetor.message.push.LoadingMessageBodyDlg;
import com.gartetor.xjwwezzqtsg.R;

import lib.app.util.UrlUtils;
import lib.core.ui.BaseActivity;

/**
 * The message center: the signed-in reader's messages, unread ones marked, reloaded each time
 * the screen shows so a message read meanwhile loses its mark. A tap loads the body
 * (LoadingMessageBodyDlg), which then opens it.
 */
public class MessageListActivity extends BaseActivity {
	public static final String LIST_URL = "http://mc.m.reading.example/apis/message/messageList.jspx?uid=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment itself; adding it again
		// would stack a second list.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new MessageListFragment()).commit();
		}
	}

	public static class MessageListFragment extends ItemListFragment<PushMessage> {

		public MessageListFragment() {
			super(PushMessage.class);
		}

		@Override
		public void onStart() {
			// Loaded in onStart rather than onCreate, so returning from a message reloads the read
			// marks.
			super.onStart();
			// The uid is URL-encoded since it goes into the query string.
			load(LIST_URL + UrlUtils.encode(AccountPrefs.getUid(getActivity())));
		}

		@Override
		public String label(PushMessage message) {
			// Unread messages get the unread marker first, e.g. "[category] title" for one already
			// read.
			return (message.read ? "" : getString(R.string.message_unread)) + "["
					+ message.getCategory().getName() + "] " + message.title;
		}

		@Override
		public void onItemClick(PushMessage message) {
			// The dialog loads the body, then opens the message.
			startActivity(new Intent(getActivity(), LoadingMessageBodyDlg.class)
					.putExtra("pushMessage", message));
		}
	}
}
