/*
 * Builds the home list from ENTRIES, turning each label id into a string in the same order, so a
 * tapped position indexes straight back into ENTRIES. Most entries start their screen directly.
 * The ISBN entry goes through askIsbn and then searchIsbn, which searches on a worker thread and
 * then, on the main thread, opens either the found-book list or the holdings web page.
 */
package com.gartetor.ui;

import app.common.account.AccountPrefs;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;
import lib.common.app.dialog.AlertDialogBuilder;
import lib.shared.resource.ApiUrls;
import lib.shared.resource.api.JournalApi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.ui.BookStoreActivity;
import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.ISBNSearchBookListActivity;
import com.gartetor.scholarship.ui.ISBNSearchWebResult;
import com.gartetor.weibo.WeiboManagerActivity;
import com.gartetor.cloud.CloudDiskActivity;
import com.gartetor.xjwwezzqtsg.R;

import java.util.ArrayList;
import java.util.Map;

import roboguice.activity.RoboFragmentActivity;

/**
 * The home screen reached after login: greets the reader and lists the app's top-level screens,
 * the ones no other screen opens; a tap opens one. The ISBN search first asks for the ISBN.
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
		{ R.string.entry_isbn_search, ISBNSearchBookListActivity.class },
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Comes before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		((TextView) findViewById(R.id.tvTitle)).setText(
				getString(R.string.welcome, AccountPrefs.getUserName(this)));
		String[] labels = new String[ENTRIES.length];
		for (int i = 0; i < labels.length; i++) {
			// Entries are held as Object, so the boxed string id is cast back to Integer.
			labels[i] = getString((Integer) ENTRIES[i][0]);
		}
		ListView list = (ListView) findViewById(R.id.lvEntries);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Compared by class identity, so this entry's screen is never started bare from here.
		if (ENTRIES[position][1] == ISBNSearchBookListActivity.class) {
			askIsbn();
		} else {
			// The second column is cast back to Class to build the intent.
			startActivity(new Intent(this, (Class<?>) ENTRIES[position][1]));
		}
	}

	/** Asks for an ISBN in a one-field dialog; an empty field is refused. */
	public void askIsbn() {
		final EditText field = new EditText(this);
		new AlertDialogBuilder(this).setTitle(R.string.entry_isbn_search).setView(field)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed first, so a field holding only spaces counts as empty.
						String isbn = field.getText().toString().trim();
						if (isbn.length() == 0) {
							ToastUtil.show(MainActivity.this, R.string.please_input_isbn);
						} else {
							searchIsbn(isbn);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Searches the Chinese, then the foreign books by the ISBN field and lists those found, with
	 * the catalogue's holdings page for that ISBN; with none found, shows that page.
	 */
	public void searchIsbn(final String isbn) {
		final BookDetailUrlInfo urlInfo = new BookDetailUrlInfo();
		// The ISBN goes into the holdings url with UrlUtils' default encoding, while the search
		// query below encodes it as GBK.
		urlInfo.setGcUrl(String.format(ApiUrls.ISBN_HOLDINGS_URL, UrlUtils.encode(isbn)));
		new Thread() {
			@Override
			public void run() {
				// Both searches get the same query, and Pages=1 asks for only the first page of
				// results.
				String query = "&Field=4&Pages=1&sw=" + UrlUtils.encode(isbn, "GBK");
				ArrayList<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				JournalApi.searchBooks(ApiUrls.BOOK_SEARCH_CN + query, found);
				// 0 marks a Chinese hit and 1 a foreign one; it goes to the list as the "language"
				// extra.
				int language = 0;
				// The foreign search runs only when the Chinese one found nothing, so the two
				// result sets are never mixed.
				if (found.isEmpty()) {
					language = 1;
					JournalApi.searchBooks(ApiUrls.BOOK_SEARCH_EN + query, found);
				}
				final ArrayList<SearchResultInfo> books = new ArrayList<SearchResultInfo>();
				for (Map<String, Object> item : found) {
					// Each found map carries its book under "resultInfo".
					books.add((SearchResultInfo) item.get("resultInfo"));
				}
				// Example: no hit in either search leaves books empty, so the holdings page opens
				// with the gcUrl; one hit opens the list with the ISBN, language, books and
				// urlInfo.
				final Intent intent = books.isEmpty()
						? new Intent(MainActivity.this, ISBNSearchWebResult.class).putExtra("gcUrl", urlInfo.getGcUrl())
						: new Intent(MainActivity.this, ISBNSearchBookListActivity.class).putExtra("ISBN", isbn)
								.putExtra("language", language).putParcelableArrayListExtra("searchResults", books)
								.putExtra("bookDetailUrlInfo", urlInfo);
				// The network searches stay off the main thread; only starting the activity is
				// posted back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startActivity(intent);
					}
				});
			}
		}.start();
	}
}
