package shared.app.cloud.search;

import app.common.activity.BaseActivity2;
import lib.app.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gartetor.cloud.search.CloudSearchResultActivity;
import com.gartetor.xjwwezzqtsg.R;

/**
 * A search screen: a back button and a search box searched with its button or the keyboard's
 * search key. onSearch takes the keyword; startResultActivity opens CloudSearchResultActivity
 * with it and the subclass's extras. Subclasses add their views in initViews.
 */
public class BaseSearchActivity extends BaseActivity2 implements View.OnClickListener {
	public EditText keywordView;
	public String keyword;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_search);
		initViews();
	}

	public void initViews() {
		keywordView = (EditText) findViewById(R.id.etKeyword);
		// Every editor action searches, not only the search key. Returning true marks it handled.
		keywordView.setOnEditorActionListener((v, actionId, event) -> {
			search();
			return true;
		});
		registerClick(findViewById(R.id.btnBack));
		registerClick(findViewById(R.id.btnSearch));
	}

	public void registerClick(View view) {
		view.setOnClickListener(this);
	}

	public String getStringByName(String name) {
		return getString(getStringResId(name));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnBack) {
			finish();
		} else if (view.getId() == R.id.btnSearch) {
			search();
		}
	}

	/**
	 * The keyword is trimmed. A blank one shows the hint and skips onSearch, so keyword keeps its
	 * previous value.
	 */
	public void search() {
		String key = keywordView.getText().toString().trim();
		if (key.length() == 0) {
			ToastUtil.show(this, R.string.cloud_keyword_hint);
		} else {
			onSearch(key);
		}
	}

	/**
	 * Overrides should call this first, because startResultActivity sends the keyword field.
	 */
	public void onSearch(String key) {
		keyword = key;
	}

	/** With reuse, a results screen under this one takes the search as a new intent. */
	public void startResultActivity(Bundle extras, boolean reuse) {
		// The extras go in first, so a "keyword" among them is replaced by this search's keyword.
		Intent intent = new Intent(this, CloudSearchResultActivity.class).putExtras(extras).putExtra("keyword", keyword);
		if (reuse) {
			// An existing results screen in the task comes to the front, with the screens above it
			// closed, and gets the intent through onNewIntent.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(intent);
	}
}
