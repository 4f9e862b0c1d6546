package com.gartetor.ui;

import app.common.account.AccountPrefs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.ui.BookStoreActivity;
import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.xjwwezzqtsg.R;

import roboguice.activity.RoboFragmentActivity;

/**
 * The home screen reached after login: greets the reader and lists the app's top-level screens,
 * the ones no other screen opens; a tap opens one.
 */
public class MainActivity extends RoboFragmentActivity implements AdapterView.OnItemClickListener {
	/** Each entry: the label's string id and the screen it opens. */
	public static final Object[][] ENTRIES = {
		{ R.string.weibo_accounts, WeiboManagerActivity.class },
		{ R.string.entry_web_apps, app.common.webapp.WebAppListActivity.class },
		{ R.string.entry_micro_video, TittleVideoActivity.class },
		{ R.string.entry_messages, app.main.message.MessageListActivity.class },
		{ R.string.cloud_title, CloudDiskActivity.class },
		{ R.string.shucheng, BookStoreActivity.class },
		{ R.string.entry_bookshelf, com.elnoren.bookshelf.BookShelf.class },
		{ R.string.entry_academic_search, com.gartetor.scholarship.ui.SearchResourceActivity.class },
		{ R.string.entry_resource_channel, com.gartetor.scholarship.ui.ResourceChannelActivity.class },
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		((TextView) findViewById(R.id.tvTitle)).setText(
				getString(R.string.welcome, AccountPrefs.getUserName(this)));
		String[] labels = new String[ENTRIES.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = getString((Integer) ENTRIES[i][0]);
		}
		ListView list = (ListView) findViewById(R.id.lvEntries);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, (Class<?>) ENTRIES[position][1]));
	}
}
