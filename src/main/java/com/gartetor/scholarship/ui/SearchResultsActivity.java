/*
 * Runs a paged search and shows its rows in a list, with a title, a search bar, a filter bar and a
 * hit count as list headers and a loading footer below. A SearchThread fetches each page off the
 * UI thread and posts it to ResultMessageHandler, which appends it to resultList and updates the
 * count and footer. onResume starts the first search when resultList is empty. Scrolling to the
 * end posts MESSAGE_LOAD_MORE, which bumps pageNumber and starts a next-page thread. totalCount,
 * pageNumber and loadingMore are shared between these steps, and totalCount is written by the
 * search thread. The filter popup holds a second-search box and three spinners, and a chosen
 * result's page is loaded through loadResultPage.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.core.base.util.StringUtils;
import lib.common.app.dialog.AlertDialogBuilder;
import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import lib.shared.resource.ApiUrls;
import app.common.webapp.AppConfig;
import common.app.scholarship.FavoriteManager;
import lib.shared.resource.model.ServerResponse;
import lib.common.scholar.ui.FadeInListener;
import lib.common.scholar.ui.FadeOutListener;
import lib.common.scholar.ui.FilterDismissListener;
import lib.common.scholar.ui.ResultAdapter;
import lib.common.scholar.ui.ResultDownloadCallback;
import lib.common.scholar.ui.SearchGestureListener;
import lib.shared.resource.api.JournalApi;
import lib.common.scholar.adapter.StringArrayAdapter;
import app.common.scholarship.ui.ResultClickListener;
import app.common.stats.ActivityTracker;
import lib.core.util.Logger;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;
import lib.core.base.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.widget.MySpinner;
import com.gartetor.widget.GestureRelativeLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for list taps and scrolling, view clicks, touches, the search
 * box's editor actions and the spinners' popups.
 */
public class SearchResultsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnClickListener, View.OnTouchListener,
        TextView.OnEditorActionListener, MySpinner.ShowPopupListener {
    /**
     * Request code for the SearchChannelActivity that the search bar opens; onActivityResult acts
     * only on results carrying this code.
     */
    public int channelRequestCode = 1;
    /**
     * Read from the "channel" extra (0 when absent) and passed back to SearchChannelActivity when
     * the search bar is tapped.
     */
    public int channel;
    public int MODE_NONE = 0;
    public int MODE_FIRST = 1;
    public int MODE_SECOND = 2;
    public int MODE_THIRD = 3;
    public int MODE_FIFTH = 5;
    public int MODE_SIXTH = 6;
    public int MODE_SEVENTH = 7;

    public final int allFieldFirst = 0;
    public final int allFieldSecond = 1;

    public final int sortFirst = 0;
    public final int sortSecond = 1;

    public final int languageFirst = 0;
    public final int languageSecond = 1;
    public final int languageThird = 2;
    public final int languageFourth = 3;

    public final int sortFourth = 3;

    public final int sortModeA = 1;
    public final int sortModeB = 2;
    public final int sortModeC = 3;
    public final int sortModeE = 5;
    public final int sortModeD = 4;
    public final int sortModeF = 4;
    /**
     * Search modes: startSearch stores SEARCH_RELOAD (2) in searchMode, and advancedMode,
     * SEARCH_MODE_ADVANCED and modeNewspaper all start with that same value.
     */
    public int SEARCH_NORMAL = 0;
    public int SEARCH_FIRST = 1;
    public int SEARCH_RELOAD = 2;
    public int SEARCH_THIRD = 3;
    public int SEARCH_FOURTH = 4;

    public int searchMode = SEARCH_NORMAL;
    /**
     * Total hits of the last search, written on the search thread and read on the UI thread to
     * decide whether another page exists.
     */
    public int totalCount = 0;
    /**
     * 1-based page being shown or fetched: resetSearch sets 1, MESSAGE_LOAD_MORE adds one, and a
     * next page that returns no total while offline takes it back.
     */
    public int pageNumber = 1;
    public boolean firstLoad = true;
    /**
     * While true, onScroll posts no load-more request; updateLoadingFlag keeps it true once every
     * hit is in the list.
     */
    public boolean loadingMore = false;
    public int sortType = 0;
    public int filterType = 0;

    /**
     * 0 or 1 when onCreate picks it from the keyword; sent on to SearchChannelActivity.
     */
    public int language = 0;
    /**
     * Raw list position of the last tap, counting the two header views, so row index =
     * selectedPosition - 2.
     */
    public int selectedPosition;

    public ListView listView;
    public View headerView;
    public View hitCountHeaderView;
    /**
     * Footer holding a "more" button, which stays hidden, and the wait layout shown while a next
     * page loads.
     */
    public View footerView;
    public Button moreButton;
    public RelativeLayout waitMoreLayout;
    public TextView countView;
    public View waitView;

    /**
     * Built in onCreate on the UI thread, so every message the search threads post is handled on
     * that thread.
     */
    public ResultMessageHandler messageHandler;
    /**
     * The newest search; startSearchThread flags the previous one as cancelled without stopping
     * it.
     */
    public SearchThread searchThread;

    public TextView headTV;
    public RelativeLayout countLayout;

    public MySpinner allFieldSpinner;
    public MySpinner sortSpinner;
    public MySpinner languageSpinner;

    /**
     * Built on the first showFilterPopup and reused after that.
     */
    public PopupWindow filterPopup;
    public LinearLayout filterContainer;
    public View filterView;
    public View allFieldView;
    public View sortView;
    public View languageView;

    public ProgressDialog progressDialog;


    public final String className = SearchResultsActivity.class.getSimpleName();
    public FileCache fileCache = FileCache.getInstance();
    /**
     * When true, each page has its covers checked and downloaded through cacheResults before it
     * joins the list.
     */
    public boolean cacheEnabled;
    /**
     * Rows in list order; each map holds its SearchResultInfo under "resultInfo", and row i sits
     * at list position i + 2.
     */
    public ArrayList<Map<String, Object>> resultList;
    public ResultAdapter resultAdapter;
    public GestureDetector gestureDetector;
    public GestureRelativeLayout gestureContainer;
    public ImageView transBlackView;
    public LinearLayout secondSearchLayout;
    public RelativeLayout searchLayout;
    public RelativeLayout filterLayout;
    public String searchKeyWord;
    public EditText secondSearchEdit;
    public InputMethodManager inputMethodManager;
    /**
     * GBK URL-encoded text of the second-search box; if encoding throws, it keeps its previous
     * value.
     */
    public String encodedKeyword;

    /**
     * Looked up by setSpinnerData before it builds an adapter from the string array whose resource
     * id is the key.
     */
    public final Map<Integer, BaseAdapter> spinnerAdapters = new HashMap<Integer, BaseAdapter>();

    /**
     * Members the screens built on this one use under their own names. titleView, searchBar,
     * searchOptionBar and resultHeader are headTV, searchLayout, filterLayout and the hit-count
     * header; resultCount is the total getResultItems gives.
     */
    public TextView titleView;
    public View searchBar;
    public View searchOptionBar;
    public View resultHeader;
    public int resultCount;
    /** The search within the results, the mode startSearch sets. */
    public int advancedMode = SEARCH_RELOAD;
    public int SEARCH_MODE_ADVANCED = SEARCH_RELOAD;
    public int modeNewspaper = SEARCH_RELOAD;
    /** The newspaper search's Sort codes: by relevance, by date. */
    public int defaultFilterId = 2;
    public int secondFilterId = 1;
    /** Rows in a page of results. */
    public int pageSize = 10;
    /** A tap on a row's title opens its result as a tap on the row does. */
    public View.OnClickListener itemListener = new ResultClickListener(this);
    /**
     * Category, chapter and journal taps share that same ResultClickListener instance.
     */
    public View.OnClickListener categoryClickListener = itemListener;
    public View.OnClickListener chapterClickListener = itemListener;
    public View.OnClickListener journalClickListener = itemListener;

    /**
     * Back is handled on its down event and consumed, so finish runs with this screen's exit
     * animation.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Every exit (back key, back icon, channel result) passes through here, so all of them play
     * the same transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    /**
     * Order matters: initViews creates the views that the gesture detector and the listeners use,
     * messageHandler exists before any thread can post, and initData runs before the list takes
     * resultAdapter. No search starts here; onResume starts one because resultList is still empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results);
        initViews();

        resultList = new ArrayList<>();
        messageHandler = new ResultMessageHandler();
        initGestureDetector();
        initData();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        searchLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        secondSearchLayout.setOnClickListener(this);
        secondSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        secondSearchEdit.setOnEditorActionListener(this);

        initAdapters();

        Intent intent = getIntent();
        channel = intent.getIntExtra("channel", 0);
        searchKeyWord = intent.getStringExtra("searchKeyWord");

        int requestedLanguage = getIntent().getIntExtra("language", -1);

        // -1 means no language was passed, so it follows the keyword: "数据" gives 0, "data" gives
        // 1, and a null or empty keyword gives 0 because containsChinese returns true for it.
        if (requestedLanguage == -1) {
            if (containsChinese(searchKeyWord)) {
                language = 0;
            } else {
                language = 1;
            }
        } else {
            language = requestedLanguage;
        }
    }

    /**
     * Needs gestureContainer from initViews; the container hands its touch events to this
     * detector.
     */
    public final void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new SearchGestureListener(this, this));
        gestureContainer.setGestureDetector(gestureDetector);
    }

    /**
     * Adds the footer first and then two headers; headerView is list position 0 and the hit-count
     * header is position 1, which is why onItemClick and currentResultIndex subtract 2.
     */
    public void initViews() {
        gestureContainer = (GestureRelativeLayout) findViewById(R.id.grlContainer);
        listView = (ListView) findViewById(R.id.lvContent);
        waitView = findViewById(R.id.pbWait);
        transBlackView = (ImageView) findViewById(R.id.ivTransBlack);

        LayoutInflater inflater = LayoutInflater.from(this);
        footerView = inflater.inflate(R.layout.listview_footer_more, null);
        waitMoreLayout = (RelativeLayout) footerView.findViewById(R.id.rlWaitMore);
        moreButton = (Button) footerView.findViewById(R.id.btnMore);

        listView.addFooterView(footerView);
        moreButton.setVisibility(View.GONE);
        waitMoreLayout.setVisibility(View.GONE);
        listView.setFooterDividersEnabled(false);
        // Inflated against the list without attaching, so it gets list layout params before
        // addHeaderView adds it.
        headerView = LayoutInflater.from(this).inflate(R.layout.search_results_top_header_view, listView, false);
        titleView = headTV = (TextView) headerView.findViewById(R.id.tvTitle);
        searchBar = searchLayout = (RelativeLayout) headerView.findViewById(R.id.rlSearch);
        searchOptionBar = filterLayout = (RelativeLayout) headerView.findViewById(R.id.rlFilter);
        listView.addHeaderView(headerView);
        if (!AppConfig.filterEnabled) {
            filterLayout.setVisibility(View.GONE);
        }
        resultHeader = hitCountHeaderView = LayoutInflater.from(this).inflate(R.layout.search_results_hitcount_header_view, listView, false);
        countLayout = (RelativeLayout) hitCountHeaderView.findViewById(R.id.rlCount);
        countView = (TextView) hitCountHeaderView.findViewById(R.id.tvCount);
        // Hidden until the first MESSAGE_LOAD_FINISH fills in the total.
        countLayout.setVisibility(View.GONE);
        listView.addHeaderView(hitCountHeaderView);
        listView.setHeaderDividersEnabled(false);

        // Has to run here, because onCreate then sets listeners on secondSearchLayout and
        // secondSearchEdit, which this creates.
        initFilterView();
        findViewById(R.id.ivBack).setOnClickListener(this);
    }

    public void initData() {
    }

    public void initAdapters() {
    }

    /**
     * Fresh search from page 1, used by the second-search box.
     */
    public void startSearch() {
        searchMode = SEARCH_RELOAD;
        resetSearch();
    }

    /**
     * An empty box shows a toast and starts nothing; otherwise the text is GBK-encoded into
     * encodedKeyword and the search restarts even if encoding failed.
     */
    public final void submitSearch() {
        String keyword = secondSearchEdit.getText().toString();
        if (keyword == null || keyword.equals("")) {
            ToastUtil.showMessage(this, "请输入搜索内容");
            return;
        }
        try {
            encodedKeyword = URLEncoder.encode(keyword, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        startSearch();
    }

    /**
     * The result code is ignored; an "isFinish" extra set to true from the channel screen closes
     * this screen too.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == channelRequestCode) {
            if (data != null) {
                boolean isFinish = data.getBooleanExtra("isFinish", false);
                if (isFinish) {
                    finish();
                }
            }
        }
    }

    /**
     * Resets paging and hides the footer, then starts a thread without loadMore, whose
     * MESSAGE_LOAD_BEGIN clears the old rows before new ones arrive.
     */
    public void resetSearch() {
        pageNumber = 1;
        loadingMore = false;
        if (listView.getFooterViewsCount() > 0) {
            footerView.setVisibility(View.GONE);
            listView.setFooterDividersEnabled(false);
        }
        startSearchThread(false);
        filterPopup.dismiss();
    }

    /**
     * Returns no rows here. It is called on the search thread, so it runs off the UI thread.
     */
    public ArrayList<Map<String, Object>> loadResults() {
        return new ArrayList<Map<String, Object>>();
    }

    /**
     * One page of rows for the list, its total left in resultCount: the screen's search, unless
     * a screen given its rows shows those.
     */
    public ArrayList<Map<String, Object>> getResultItems() {
        ArrayList<Map<String, Object>> items = loadResults();
        // The thread copies resultCount back into totalCount, so the total a search reports is
        // whatever totalCount holds once loadResults returns; if loadResults sets it to 37, both
        // fields end up 37.
        resultCount = totalCount;
        return items;
    }

    /**
     * The popup content is inflated without a parent. Each spinner is found by the same id inside
     * its own container, opens its list at the bottom of the decor view, and reports opening to
     * onShow.
     */
    public final void initFilterView() {
        filterView = LayoutInflater.from(this).inflate(R.layout.search_filter_view, null);
        filterContainer = (LinearLayout) filterView.findViewById(R.id.llFilterView);
        secondSearchEdit = (EditText) filterView.findViewById(R.id.etSecondSearch);
        allFieldView = filterView.findViewById(R.id.loAllField);
        allFieldSpinner = (MySpinner) allFieldView.findViewById(R.id.spinner);
        sortView = filterView.findViewById(R.id.vSort);
        sortSpinner = (MySpinner) sortView.findViewById(R.id.spinner);
        languageView = filterView.findViewById(R.id.vLanguage);
        languageSpinner = (MySpinner) languageView.findViewById(R.id.spinner);

        allFieldSpinner.setParentView(getWindow().getDecorView());
        sortSpinner.setParentView(getWindow().getDecorView());
        languageSpinner.setParentView(getWindow().getDecorView());
        allFieldSpinner.setPopGravity(Gravity.BOTTOM);
        sortSpinner.setPopGravity(Gravity.BOTTOM);
        languageSpinner.setPopGravity(Gravity.BOTTOM);
        allFieldSpinner.setOnShowPopupWindowListener(this);
        sortSpinner.setOnShowPopupWindowListener(this);
        languageSpinner.setOnShowPopupWindowListener(this);
        secondSearchLayout = (LinearLayout) filterView.findViewById(R.id.llSecondSearch);
    }

    /**
     * Called once, when the popup is first built and before its dismiss listener is set.
     */
    public void initPopupListeners() {
    }

    /**
     * Search bar opens the channel screen with the current channel, language and keyword; filter
     * bar opens the popup; second-search row submits; back icon closes.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (v.getId() == R.id.rlSearch) {
            intent = new Intent(this, SearchChannelActivity.class);
            intent.putExtra("channel", channel);
            intent.putExtra("language",language);
            intent.putExtra("searchKeyWord", searchKeyWord);
            startActivityForResult(intent, channelRequestCode);
            overridePendingTransition(R.anim.alpha_in, R.anim.hold);
        } else if (v.getId() == R.id.rlFilter) {
            showFilterPopup(v);
        } else if (v.getId() == R.id.llSecondSearch) {
            submitSearch();
        } else if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * Shows the dim mask and then the popup 10 px below the anchor. The popup is focusable so the
     * search box can take typing, and its background drawable lets outside touches dismiss it.
     */
    public final void showFilterPopup(View v) {
        showMask(true);
        if (filterPopup == null) {
            filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterPopup.setBackgroundDrawable(new ColorDrawable());
            filterPopup.setOutsideTouchable(true);
            filterPopup.setAnimationStyle(R.style.popupwindow_anmation);
            initPopupListeners();
            filterPopup.setOnDismissListener(new FilterDismissListener(this));
        }
        filterPopup.showAsDropDown(v, 0, 10);
        Logger.debug(className, " show as drop down");
    }

    /**
     * Positions 0 and 1 are the headers and resultList.size() + 2 is the footer. With 10 rows,
     * positions 2 to 11 are rows, so a tap at 5 opens row 3. selectedPosition is stored before the
     * check, even for taps that are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        if (position == 0 || position == 1 || null == resultList
                || position > resultList.size() + 1) {
            return;
        }
        this.onResultClick((SearchResultInfo) resultList.get(position - 2).get("resultInfo"));
    }

    public void onResultClick(SearchResultInfo result) {
    }

    /**
     * Negative if the last tap was on a header.
     */
    public int currentResultIndex() {
        return selectedPosition - 2;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Fires when the last adapter item, counting headers and footer, is visible; an empty list has
     * exactly 3 such items, so it never loads more. With 10 rows there are 13 items, so first 5
     * plus 8 visible reaches the end. loadingMore is set before posting so repeated scroll
     * callbacks post only once.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (totalItemCount > 3 && totalItemCount == firstVisibleItem + visibleItemCount) {
            if (!loadingMore) {
                if (UrlUtils.isNetworkAvailable(this)) {
                    loadingMore = true;
                    footerView.setVisibility(View.VISIBLE);
                    waitMoreLayout.setVisibility(View.VISIBLE);
                    listView.setFooterDividersEnabled(true);
                    messageHandler.obtainMessage(messageHandler.MESSAGE_LOAD_MORE)
                            .sendToTarget();
                } else {
                    ToastUtil.showNoNetwork(this);
                }
            }
        }
    }

    /**
     * Always returns false, so touches carry on to normal handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
        }
        return false;
    }

    class SearchThread extends Thread {
        /**
         * Chooses between a fresh search (list cleared first, MESSAGE_LOAD_FINISH) and a next page
         * (rows appended, MESSAGE_NEXTPAGE_FINISH).
         */
        public boolean loadMore = false;
        /**
         * Set from the UI thread and read on the search thread, both under this thread's lock.
         */
        public boolean cancelled = false;

        public SearchThread(boolean loadMore) {
            super();
            this.loadMore = loadMore;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public synchronized void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * The search itself runs outside the lock, so setCancelled on the UI thread never waits
         * for a slow fetch.
         */
        @Override
        public void run() {
            if (!loadMore) {
                messageHandler.obtainMessage(messageHandler.MESSAGE_LOAD_BEGIN).sendToTarget();
            }
            ArrayList<Map<String, Object>> searchResultList = new ArrayList<Map<String, Object>>();
            searchResultList = getResultItems();
            totalCount = resultCount;
            // A thread replaced by startSearchThread is only flagged, not stopped, so its result
            // is dropped here to keep stale pages out of the list. The check and the post hold
            // the lock setCancelled takes, so a result that gets through is queued before the new
            // search's MESSAGE_LOAD_BEGIN, which clears it.
            synchronized (this) {
                if (isCancelled()) {
                    return;
                }
                if (loadMore) {
                    messageHandler.obtainMessage(messageHandler.MESSAGE_NEXTPAGE_FINISH,
                            searchResultList).sendToTarget();
                } else {
                    messageHandler.obtainMessage(messageHandler.MESSAGE_LOAD_FINISH,
                            searchResultList).sendToTarget();
                }
            }
        }
    }

    /**
     * Runs on the UI thread; the old thread keeps running, but its result is dropped by the
     * cancelled check in run.
     */
    public void startSearchThread(boolean loadMore) {
        if (searchThread != null) {
            searchThread.setCancelled(true);
        }
        searchThread = new SearchThread(loadMore);
        searchThread.start();
    }

    /**
     * Runs on the UI thread and owns every change to resultList and to the list's views after a
     * search.
     */
    @SuppressWarnings("unchecked")
    class ResultMessageHandler extends Handler {
        final int MESSAGE_UPDATE = 1;
        final int MESSAGE_LOAD_BEGIN = 2;
        final int MESSAGE_LOAD_MORE = 3;
        final int MESSAGE_LOAD_FINISH = 0;
        final int MESSAGE_NEXTPAGE_FINISH = 4;

        final int MESSAGE_CHECK_PASSWORD = 5;

        final int MESSAGE_ERROR = 7;

        final int MESSAGE_RESOURCE_NOT_FOUND = 8;

        /**
         * With 37 hits and 30 rows this is true; with 37 rows it is false.
         */
        public final boolean hasMoreResults() {
            return totalCount > resultList.size();
        }

        /**
         * With 25 hits, 20 rows leaves loadingMore false so scrolling can ask for more; 25 rows
         * sets it true to stop requests; 0 hits always leaves it false.
         */
        public final void updateLoadingFlag() {
            if (hasMoreResults()) {
                loadingMore = false;
            } else {
                loadingMore = true;
            }
            if (totalCount == 0) {
                loadingMore = false;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the spinner and empties the list before a fresh search's rows arrive.
                case MESSAGE_LOAD_BEGIN:
                    waitView.setVisibility(View.VISIBLE);
                    resultList.clear();
                    resultAdapter.notifyDataSetChanged();
                    break;
                case MESSAGE_UPDATE:
                    resultAdapter.notifyDataSetChanged();
                    break;
                case MESSAGE_LOAD_FINISH:
                    waitView.setVisibility(View.GONE);
                    ArrayList<Map<String, Object>> nextList = (ArrayList<Map<String, Object>>) msg.obj;
                    // Caching must come before appendResults, which empties nextList after copying
                    // it.
                    if (cacheEnabled) {
                        addResults(SearchResultsActivity.this, nextList);
                    }
                    appendResults(nextList);
                    countView.setText(String.format(getResources().getString(R.string.search_result_count), totalCount));
                    countLayout.setVisibility(View.VISIBLE);
                    listView.setHeaderDividersEnabled(true);
                    resultAdapter.notifyDataSetChanged();
                    // Zero hits also prompts the user to try another keyword.
                    if (totalCount == 0) {
                        ToastUtil.showMessage(SearchResultsActivity.this,
                                R.string.no_search_result_try_other_keyword);
                    }
                    updateLoadingFlag();
                    break;
                case MESSAGE_LOAD_MORE:
                    // The page number grows only when hits remain, so pageNumber is the page the
                    // new thread fetches.
                    if (hasMoreResults()) {
                        pageNumber += 1;
                        startSearchThread(true);
                    }
                    break;
                case MESSAGE_NEXTPAGE_FINISH:
                    ArrayList<Map<String, Object>> searchResultList = (ArrayList<Map<String, Object>>) msg.obj;
                    if (cacheEnabled) {
                        addResults(SearchResultsActivity.this, searchResultList);
                    }
                    appendResults(searchResultList);
                    getWaitMoreLayout(SearchResultsActivity.this).setVisibility(View.GONE);
                    // Once every hit is in the list, the footer goes away.
                    if (totalCount <= resultList.size()) {
                        getFooterView(SearchResultsActivity.this).setVisibility(View.GONE);
                    }
                    // A next page reporting no total while offline takes pageNumber back to the
                    // last page that arrived.
                    if (totalCount == 0 && !UrlUtils.isNetworkAvailable(SearchResultsActivity.this)) {
                        pageNumber -= 1;
                        ToastUtil.showNoNetwork(SearchResultsActivity.this);
                    }
                    resultAdapter.notifyDataSetChanged();
                    updateLoadingFlag();
                    break;
                // Posted by loadResultPage when the page request returns code 0 or 1; like
                // MESSAGE_ERROR, it closes the progress dialog and shows the response text in a
                // dialog.
                case MESSAGE_CHECK_PASSWORD:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String error = (String) msg.obj;
                    showMessage(SearchResultsActivity.this, error);
                    break;
                case MESSAGE_ERROR:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String errorMsg = (String) msg.obj;
                    showMessage(SearchResultsActivity.this, errorMsg);
                    break;
                // Posted by loadResultPage when no page url can be resolved.
                case MESSAGE_RESOURCE_NOT_FOUND:
                    ToastUtil.showMessage(SearchResultsActivity.this, "抱歉，没有找到相关资源");
                    break;
            }
        }

        /**
         * Copies the page into resultList and then clears the list passed in; null is ignored.
         */
        public final void appendResults(ArrayList<Map<String, Object>> nextList) {
            if (nextList != null) {
                resultList.addAll(nextList);
                nextList.clear();
            }
        }
    }

    public final boolean containsChinese(String searchKeyWord) {
        if (TextUtils.isEmpty(searchKeyWord)) {
            return true;
        }
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(searchKeyWord);

        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Static helpers the handler calls; each one forwards to, or returns, the matching member of
     * the given activity.
     */
    public static void addResults(SearchResultsActivity searchResultsActivity, ArrayList nextList) {
        searchResultsActivity.cacheResults(nextList);
    }

    public static RelativeLayout getWaitMoreLayout(SearchResultsActivity searchResultsActivity) {
        return searchResultsActivity.waitMoreLayout;
    }

    public static View getFooterView(SearchResultsActivity searchResultsActivity) {
        return searchResultsActivity.footerView;
    }

    public static void showMessage(SearchResultsActivity searchResultsActivity, String s) {
        searchResultsActivity.showMessageDialog(s);
    }

    public static void showMask(SearchResultsActivity searchResultsActivity, boolean visible) {
        searchResultsActivity.showMask(visible);
    }

    /**
     * For each row, a cover file on disk is looked up in fileCache by its file URI. The cover is
     * downloaded into the cache path when the path is empty, the file is missing, or the cache has
     * no entry for it. The list itself is left unchanged.
     */
    public final void cacheResults(ArrayList<Map<String, Object>> nextList) {
        if (nextList == null) {
            return;
        }
        Iterator<Map<String, Object>> iterator = nextList.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> mapInfo = iterator.next();
            SearchResultInfo resultInfo = (SearchResultInfo) mapInfo.get("resultInfo");
            boolean result = false;
            String Url = null;
            final String filePath = DownloadPaths.getCachePath(resultInfo.getDxid());
            if (!StringUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    Url = Uri.fromFile(file).toString();
                    result = fileCache.get(Url) != null;
                }
            }
            if (!result) {
                fileCache.download(resultInfo.getCoverUrl(), new ResultDownloadCallback(this, filePath));
            }
        }
    }

    public final void showMessageDialog(String message) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(R.string.ok_button, null);
        dialogBuilder.show();
    }

    /**
     * Fades transBlackView in (0 to 1) or out (1 to 0) over 200 ms.
     */
    public final void showMask(boolean open) {
        if (open) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setAnimationListener(new FadeInListener(this));
            transBlackView.startAnimation(alphaAnimation);
        } else {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(200);
            alphaAnimation
                    .setAnimationListener(new FadeOutListener(this));
            transBlackView.startAnimation(alphaAnimation);
        }
    }

    /**
     * spinnerType must be a string-array resource id, since a miss builds the adapter from that
     * array.
     */
    public void setSpinnerData(MySpinner spinner, int spinnerType) {
        BaseAdapter adapter = spinnerAdapters.get(spinnerType);
        if (adapter == null) {
            adapter = createSpinnerAdapter(spinnerType);
        }
        spinner.setAdapter(adapter);
    }

    public BaseAdapter createSpinnerAdapter(int spinnerType) {
        String[] items = getResources().getStringArray(spinnerType);
        return new StringArrayAdapter(this, items);
    }

    /**
     * Called when a spinner opens its popup; hides the keyboard so it does not cover the list.
     */
    @Override
    public void onShow() {
        hideKeyboard();
    }

    /**
     * Prefixes "#,all" and GBK-encodes the result, so "ab" becomes "%23%2Callab"; returns "" if
     * encoding throws, and leaves the field of the same name unchanged.
     */
    public String encodeKeyword(String keyword) {
        String unandString = "#,all";
        String mDisplayString = unandString + keyword;
        String encodedKeyword = "";
        try {
            encodedKeyword = URLEncoder.encode(mDisplayString, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedKeyword;
    }

    /**
     * A logged-out user (empty uid) is first checked through fetch(dxid), and code 0 there posts
     * an error and stops. Otherwise the page url is requested and the outcome is posted to the
     * handler.
     */
    public void loadResultPage(String url, String dxid, String resourceDetailUrl, String verifyCode) {
        boolean loggedIn = !StringUtils.isEmpty(FavoriteManager.getInstance().getUid());
        if (!loggedIn) {
            ServerResponse response = FavoriteManager.getInstance().fetch(dxid);
            if (response != null) {
                if (response.getCode() == 0) {
                    messageHandler.obtainMessage(messageHandler.MESSAGE_ERROR, response.getData()).sendToTarget();
                    return;
                }
            }
        }

        // When logged out, the passed url is always replaced by one resolved from
        // resourceDetailUrl.
        if (!loggedIn || StringUtils.isEmpty(url)) {
            url = JournalApi.resolveUrl(resourceDetailUrl);
            if (StringUtils.isEmpty(url)) {
                messageHandler.obtainMessage(messageHandler.MESSAGE_RESOURCE_NOT_FOUND).sendToTarget();
                return;
            }
        }

        // Urls on another host are rebuilt on the base url with the verify code appended
        if (!url.contains(ApiUrls.TRANSFER_URL_PREFIX)) {
            String temp = url.substring(url.indexOf("&") + 1);
            temp = temp + "&mf.verifycode=" + verifyCode;
            url = ApiUrls.TRANSFER_URL_PREFIX + temp;
        }
        ServerResponse response = JournalApi.request(url);
        final int code = response.getCode();
        if (code == 0 || code == 1) {
            messageHandler.obtainMessage(messageHandler.MESSAGE_CHECK_PASSWORD, response.getData()).sendToTarget();
        } else {
            messageHandler.obtainMessage(messageHandler.MESSAGE_ERROR, response.getData()).sendToTarget();
        }
        // Stores the url on the row last tapped, found through selectedPosition, so this depends
        // on a row tap having come before.
        if (!StringUtils.isEmpty(url)) {
            ((SearchResultInfo) resultList.get(currentResultIndex()).get("resultInfo")).setFirstUrl(url);
        }

    }

    /**
     * Fetches the input method service the first time only, then hides the keyboard of the window
     * that holds the second-search box.
     */
    public final void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(secondSearchEdit.getWindowToken(), 0);
    }

    /**
     * Search, done, next or an Enter key-up submit the search; every action returns true, so the
     * editor's default handling never runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                || (event != null && event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            submitSearch();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    public void onResume() {
        // Searches whenever the list is empty, so returning to a screen whose last search found
        // nothing runs that search again.
        super.onResume();
        if (resultList.isEmpty()) {
            startSearchThread(false);
        }
        ActivityTracker.onResume(this);
    }
}
