package lib.app.search.ui;

import app.common.webapp.AppConfig;
import lib.app.util.ToastUtil;
import lib.core.ui.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.SelectBar;

/**
 * The search box laid over a screen: a keyword box and the six channel tabs. The "channel" extra
 * (a channel id of AppConfig) picks the tab, any other value the books; "searchKeyWord" fills the
 * box. A search with a keyword goes to openChannel, where the subclass opens the channel's result
 * screen through launchSearch; that hands the keyword and channel on and closes this box with
 * "isFinish" true, so the screen it covered closes too. Back or a tap on the dimmed rest closes
 * it with false.
 */
public abstract class SearchEntryActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, SelectBar.SelectedViewClickListener {
    /**
     * Channel ids come from AppConfig by position, so this index order must match CHANNEL_IDS.
     */
    public static final int BOOK = AppConfig.CHANNEL_IDS[0];
    public static final int CHAPTER = AppConfig.CHANNEL_IDS[1];
    public static final int JOURNAL = AppConfig.CHANNEL_IDS[2];
    public static final int NEWSPAPER = AppConfig.CHANNEL_IDS[3];
    public static final int VIDEO = AppConfig.CHANNEL_IDS[4];
    public static final int THESIS = AppConfig.CHANNEL_IDS[5];
    /** The tabs of the select bar, in its order, and the channel of each. */
    public static final int[] TABS = {R.id.llChapter, R.id.llBook, R.id.llJournal, R.id.llNewspaper,
            R.id.llVideo, R.id.llThesis};
    /**
     * MODES[i] is the channel of TABS[i]. The two arrays must keep the same order and length,
     * chapter first.
     */
    public static final int[] MODES = {CHAPTER, BOOK, JOURNAL, NEWSPAPER, VIDEO, THESIS};

    public int searchMode = BOOK;
    public EditText searchEdit;
    public SelectBar selectBar;

    /** The hint of the keyword box for the current channel. */
    public abstract String getKeywordHint();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_channel_resource);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        selectBar = (SelectBar) findViewById(R.id.selectBar);
        // A missing extra means BOOK. An unknown id matches no mode, leaving searchMode BOOK and
        // the bar on its own default tab.
        int channel = getIntent().getIntExtra("channel", BOOK);
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == channel) {
                searchMode = channel;
                selectBar.selectTab(i);
            }
        }
        // A missing keyword leaves the box empty.
        searchEdit.setText(getIntent().getStringExtra("searchKeyWord"));
        // The hint depends on searchMode, so it is set only after the channel is picked.
        searchEdit.setHint(getKeywordHint());
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(this);
        selectBar.setSelectedViewOnClickListener(this);
        findViewById(R.id.ivSearch).setOnClickListener(this);
        findViewById(R.id.llSearch).setOnClickListener(this);
        findViewById(R.id.ivDelete).setOnClickListener(this);
        findViewById(R.id.llNull).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivSearch || id == R.id.llSearch) {
            search();
        } else if (id == R.id.ivDelete) {
            searchEdit.setText("");
        } else if (id == R.id.llNull) {
            close(false);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Covers keyboards that send Search or Done, and a hardware Enter. Only Enter's key-up
        // counts, so one press searches once.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            search();
        }
        // Returning true always claims the action, so the system's default handling is skipped.
        return true;
    }

    /** An empty keyword is refused with a toast. */
    public void search() {
        String keyword = searchEdit.getText().toString().trim();
        if (keyword.length() == 0) {
            ToastUtil.show(this, "请输入搜索内容");
        } else {
            openChannel(keyword);
        }
    }

    /** The common part of a search: the soft keyboard goes away. */
    public void openChannel(String keyword) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /** Opens a result screen with the raw keyword and its channel, and closes this box. */
    public void launchSearch(Intent intent, String keyword, int mode) {
        intent.putExtra("searchKeyWord", keyword);
        intent.putExtra("channel", mode);
        startActivity(intent);
        close(true);
    }

    public void close(boolean isFinish) {
        // RESULT_OK in both cases. The covered screen reads isFinish to decide whether to close
        // too.
        setResult(RESULT_OK, new Intent().putExtra("isFinish", isFinish));
        finish();
        // Called after finish() so the exit uses the fade-out instead of the default transition.
        overridePendingTransition(R.anim.hold, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    @Override
    public void onViewClick(View tab) {
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == tab.getId()) {
                // A tab id outside TABS leaves the mode unchanged.
                searchMode = MODES[i];
            }
        }
        searchEdit.setHint(getKeywordHint());
    }

    @Override
    public void moveAnimationOver() {
        // Nothing waits for the underline to arrive.
    }
}
