/*
 * Shows a screen with lists for six resource channels, lets the user search the current channel,
 * and opens a reader, player, detail or category screen for a tapped row. Loading runs on a
 * LoadThread that fetches one channel's list and posts it to ResultHandler on the main thread.
 * ResultHandler clears or fills one of three lists, switches the ListView adapter to match
 * currentChannel, and starts cover downloads. The first non-empty result for each channel is kept
 * in resultCache, so returning to that channel reuses it. currentChannel is the shared state that
 * most methods branch on, and thesis rows without a link go through a transfer dialog whose
 * submission ends in submitTransfer.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.common.app.util.DeviceUtil;
import lib.core.util.Logger;
import lib.common.app.util.MessageUtil;
import lib.core.base.util.StringUtils;
import lib.common.app.dialog.AlertDialogBuilder;
import common.reader.dao.ShelfDao;
import lib.common.handler.MessageHandler;
import app.core.reader.ReaderActions;
import app.core.video.model.VideoInfo;
import app.core.video.parser.CategoryParser;
import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import lib.shared.resource.ApiUrls;
import app.common.webapp.AppConfig;
import common.app.scholarship.FavoriteManager;
import lib.shared.resource.model.ServerResponse;
import lib.shared.resource.ui.ActivityMessageHandler;
import lib.shared.resource.ui.BookAdapter;
import lib.shared.resource.ui.ChannelRunnable;
import lib.shared.resource.ui.ChannelSelectListener;
import lib.shared.resource.ui.ChannelTabRunnable;
import lib.shared.resource.ui.DownloadCallback;
import lib.shared.resource.ui.GestureListener;
import lib.common.scholar.ui.ResultAdapter;
import lib.shared.resource.ui.SubmitClickListener;
import lib.shared.resource.ui.TabSelectRunnable;
import app.reader.scholarship.ui.TransferDialogHelper;
import lib.shared.resource.ui.TransferThread;
import app.main.search.ui.VideoAdapter;
import lib.shared.resource.api.JournalApi;
import app.common.stats.ActivityTracker;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;
import lib.core.base.util.StringUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.BookInfo;
import com.gartetor.scholarship.document.JourCategoryInfo;
import com.gartetor.scholarship.document.NPCategoryInfo;
import com.gartetor.scholarship.widget.SelectBar;
import com.gartetor.ui.SpeechActivity;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity handles view clicks, editor actions and list item clicks itself, while channel tab
 * changes go through channelSelectListener.
 */
public class ResourceChannelActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, AdapterView.OnItemClickListener {
    public String logTag = ResourceChannelActivity.class.getSimpleName();

    /**
     * Channel ids are read from AppConfig.CHANNEL_IDS by position, from index 0 for books to 5 for
     * theses. Every branch in this class compares currentChannel or a message's arg1 against these
     * values, so reordering that array changes which list and screen each id maps to.
     */
    public static final int bookChannel = AppConfig.CHANNEL_IDS[0];
    public static final int chapterChannel = AppConfig.CHANNEL_IDS[1];
    public static final int journalChannel = AppConfig.CHANNEL_IDS[2];
    public static final int newspaperChannel = AppConfig.CHANNEL_IDS[3];
    public static final int videoChannel = AppConfig.CHANNEL_IDS[4];
    public static final int thesisChannel = AppConfig.CHANNEL_IDS[5];

    /**
     * Three adapters back the one ListView. bookAdapter shows bookList for books, journals and
     * newspapers, videoAdapter shows videoList, and journalAdapter shows journalList for chapters
     * and theses. switchListAdapter picks one of them by currentChannel.
     */
    public BookAdapter bookAdapter;
    public VideoAdapter videoAdapter;
    public ResultAdapter journalAdapter;
    /**
     * Each adapter is built over one of these list objects in onCreate. Reassigning a list field
     * afterwards would leave its adapter showing the old list, so the lists are only cleared and
     * refilled in place.
     */
    public ArrayList<Map<String, Object>> bookList;
    public ArrayList<Map<String, Object>> videoList;
    public ArrayList<Map<String, Object>> journalList;

    public int currentChannel = bookChannel;
    /**
     * These are the what codes for ResultHandler. showWaitView clears the lists, and hideWaitView
     * delivers a loaded list with its channel in arg1. alert, hideProgressDialog and
     * showNoResultMessage dismiss the transfer progress dialog before giving feedback.
     */
    private static final int refreshComponent = 2;
    private static final int showWaitView = 0;
    private static final int hideWaitView = 1;
    private static final int hideProgressDialog = 5;
    private static final int alert = 7;
    private static final int showNoResultMessage = 8;
    /**
     * It is created in onCreate on the main thread, so every message that LoadThread or
     * submitTransfer posts is handled there.
     */
    public ResultHandler resultHandler;
    public boolean isLoading = false;
    /**
     * This holds the most recent load. startLoadThread and loadChannelData mark it cancelled
     * before a newer load takes over.
     */
    public LoadThread loadThread;
    public View waitView;
    public GestureDetector gestureDetector;
    public int pageIndex = 0;
    public boolean isSearching = false;
    public MessageHandler readerHandler;
    public ProgressDialog progressDialog;
    public FileCache imageCache;
    public String searchPath;
    /**
     * It is set on each thesis tap to whether an email address is already stored. It disables the
     * email box in the transfer dialog, and it makes submitTransfer skip the delivery check and
     * use the given URL when that URL is not empty.
     */
    public boolean emailLocked;
    public TransferDialogHelper transferPanel;
    public Intent searchIntent;
    /**
     * These hold the source and resource name of the last thesis row tapped.
     */
    public String resourceSource;
    public String resourceTitle;
    /**
     * This holds the last keyword searched or spoken, unencoded. onResume writes it back into the
     * search box.
     */
    public String pendingSearchKey;

    public EditText searchEdit;
    public LinearLayout searchLayout;
    public LinearLayout navigationLayout;
    public Button backButton;
    public SelectBar selectBar;
    public ListView listView;
    public ImageView clearButton;
    public ImageView searchButton;
    public ImageView speakButton;
    public GestureRelativeLayout gestureLayout;

    /**
     * It is injected through Guice and used only for the shelf check in openBookWithPage and
     * openBookReader.
     */
    @Inject
    public ShelfDao shelfDao;

    /**
     * The listener is created during field initialisation, so it holds this activity before
     * onCreate runs.
     */
    public SelectBar.SelectedViewClickListener channelSelectListener = new ChannelSelectListener(this);
    /**
     * Maps the channel id, as a string, to the first non-empty list loaded for that channel.
     * loadChannelData checks it before starting a thread.
     */
    public Map<String, ArrayList<Map<String, Object>>> resultCache;
    /**
     * Position of the thesis row whose transfer dialog was opened last. submitTransfer writes the
     * resolved transfer URL back into journalList at this position.
     */
    public int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bindViews looks up the views. setLayout can be overridden,
        // so a subclass may supply another layout that has the same ids.
        setLayout();
        imageCache = FileCache.getInstance();

        bindViews();
        speakButton.setOnClickListener(this);

        // initChannelFromIntent only posts runnables to selectBar, so they run after onCreate
        // returns, when the lists, adapters and resultHandler below already exist.
        // readSearchKeyword needs searchEdit, so both calls must come after bindViews.
        initChannelFromIntent();
        readSearchKeyword();

        bookList = new ArrayList<Map<String, Object>>();
        videoList = new ArrayList<Map<String, Object>>();
        journalList = new ArrayList<Map<String, Object>>();
        resultCache = new HashMap<String, ArrayList<Map<String, Object>>>();

        // It must exist before any load starts, because LoadThread posts to it.
        resultHandler = new ResultHandler();

        bookAdapter = new BookAdapter(getApplicationContext(), bookList);
        videoAdapter = new VideoAdapter(this, videoList);
        journalAdapter = new ResultAdapter(this, journalList, R.layout.search_results_journal_list_item);

        // The book adapter is attached first, to match the initial book load at the end of this
        // method.
        listView.setAdapter(bookAdapter);

        listView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        clearButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        navigationLayout.setOnClickListener(this);
        selectBar.setSelectedViewOnClickListener(channelSelectListener);
        searchEdit.setOnClickListener(this);

        initGesture();
        backButton.setOnClickListener(this);

        // readerHandler receives the non-OK result codes that come back from the reader in
        // onActivityResult.
        readerHandler = new ActivityMessageHandler(this);
        readerHandler.setContext(this);

        // This one dialog is reused for every transfer. It is shown by startTransferTask and
        // dismissed by the handler's alert, hideProgressDialog and showNoResultMessage cases.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        // The first load is always the book channel. For books, LoadThread ignores the URL it is
        // given and fetches the same fixed address.
        loadChannelData(bookChannel, "http://m.reading.example/apis/ird/reco.jspx?channel=book&start=&end=");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the reader launched with this request code. Any non-OK result code is
        // forwarded as a message to readerHandler.
        if (requestCode == (1026561 & 0xffff)) {
            if (resultCode != RESULT_OK) {
                readerHandler.sendEmptyMessage(resultCode);
            }
        } else if (requestCode == 100) {
            // Code 100 is the SpeechActivity request from onClick. Its result extra is the
            // recognised text, which becomes the keyword and opens the search channel screen.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    pendingSearchKey = data.getStringExtra("result");
                    searchEdit.setText(pendingSearchKey);
                    showSearchChannel();
                }
            }
        } else if (requestCode == 2) {
            // Codes 2 and 3 come from the PDF reader and the journal loader started in
            // openResourceLink. On success, the returned title is logged as a document read, built
            // into a single query string.
            if (resultCode == RESULT_OK && data != null) {
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                paramList.add(new BasicNameValuePair("title", data.getStringExtra("title")));
                ActivityTracker.logDocumentRead(this, UrlUtils.buildQuery(paramList));
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK && data != null) {
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                paramList.add(new BasicNameValuePair("title", data.getStringExtra("title")));
                ActivityTracker.logDocumentRead(this, UrlUtils.buildQuery(paramList));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are both reported to ActivityTracker, so the time on screen can be
        // measured.
        ActivityTracker.logPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.logResume(this);
        // Coming back from a search screen, the box again shows the last keyword searched or
        // spoken. The null check covers the case where the views were not bound.
        if (pendingSearchKey != null && !pendingSearchKey.equals("")) {
            if (searchEdit != null) {
                searchEdit.setText(pendingSearchKey);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector first. Its return value is ignored, so the
        // default touch handling always runs as well.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The typed text goes back to the caller as searchKeyWord with RESULT_OK, so the previous
        // screen receives the current keyword.
        Intent intent = new Intent();
        intent.putExtra("searchKeyWord", searchEdit.getText().toString());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The search icon and the search layout both run performSearch. Tapping the text box does
        // not edit in place; it opens SearchChannelActivity with the current channel and text.
        if (id == R.id.ivSearch) {
            performSearch();
        } else if (id == R.id.ivDelete) {
            searchEdit.setText("");
        } else if (id == R.id.ivSpeak) {
            Intent intent = new Intent(this, SpeechActivity.class);
            startActivityForResult(intent, 100);
        } else if (id == R.id.etSearch) {
            showSearchChannel();
        } else if (id == R.id.llSearch) {
            performSearch();
        } else if (id == R.id.llNavigation) {
            // Only books, journals, videos and newspapers get category extras: a title, a channel
            // name and a category URL. updateNavigationVisibility hides this layout for chapters
            // and theses.
            Intent intent = new Intent(ResourceChannelActivity.this, CategoryActivity.class);
            if (currentChannel == bookChannel) {
                intent.putExtra("title", "图书分类");
                intent.putExtra("channel", "book");
                intent.putExtra("cateUrl", ApiUrls.BOOK_CATEGORY_URL);
                ActivityTracker.logBookCategory(this);
            } else if (currentChannel == journalChannel) {
                intent.putExtra("title", "期刊分类");
                intent.putExtra("channel", "journal");
                intent.putExtra("cateUrl", ApiUrls.JOURNAL_CATEGORY_URL);
                ActivityTracker.logJournalCategory(this);
            } else if (currentChannel == videoChannel) {
                intent.putExtra("title", "视频分类");
                intent.putExtra("channel", "video");
                intent.putExtra("cateUrl", ApiUrls.VIDEO_CATEGORY_URL);
                ActivityTracker.logVideoCategory(this);
            } else if (currentChannel == newspaperChannel) {
                intent.putExtra("title", "报纸分类");
                intent.putExtra("channel", "newspaper");
                intent.putExtra("cateUrl", ApiUrls.NEWSPAPER_CATEGORY_URL);
                ActivityTracker.logNewspaperCategory(this);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
        } else if (id == R.id.btnBack) {
            // The back button finishes with the same reverse animation as onBackPressed, but it
            // sets no result.
            finish();
            overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Done and Next actions, and the release of a hardware Enter key, all start a
        // search. The key-down event does not match, so one press searches once. true is returned
        // in every case, so every editor action is treated as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT || (event != null && event.getAction() == KeyEvent.ACTION_UP
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            performSearch();
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoInfo videoInfo;
        // Rows are read from the list that belongs to currentChannel. Video rows are checked
        // against the size of videoList before use, and a tap outside it does nothing.
        if (currentChannel == videoChannel) {
            if (videoList == null || videoList.size() <= position) {
                return;
            }

            videoInfo = (VideoInfo) videoList.get(position).get("videoInfo");
            // The player receives the VideoInfo as SeriesInfo together with fixed videoType and
            // moduleId values.
            Intent intent = new Intent(this, SsvideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SeriesInfo", videoInfo);
            bundle.putInt("videoType", 1);
            bundle.putInt("moduleId", 4);
            intent.putExtras(bundle);

            startActivity(intent);
        } else if (currentChannel == chapterChannel) {
            // For chapter rows, pageNo gives the start page: "12" gives page 12, and a null or
            // empty value gives 0. The appended usestyle=1 is the last usestyle in the query, and
            // the parse loop keeps the last one, so openBookWithPage never runs its usestyle 2
            // shelf check here.
            SearchResultInfo resultInfo = (SearchResultInfo) journalList.get(position).get("resultInfo");
            String url = resultInfo.getReadUrl();
            int pageIndex = (resultInfo.getPageNo() == null || resultInfo.getPageNo().equals("")) ? 0 : Integer
                    .parseInt(resultInfo.getPageNo());
            if (!TextUtils.isEmpty(url)) {
                openBookWithPage(url + "&usestyle=1", pageIndex);

                // Title, author and subject are logged as one query string, and only after the
                // reader was asked to open.
                List<NameValuePair> paramList = new ArrayList<NameValuePair>();
                paramList.add(new BasicNameValuePair("title", resultInfo.getTitle()));
                paramList.add(new BasicNameValuePair("author", resultInfo.getAuthor()));
                paramList.add(new BasicNameValuePair("subject", resultInfo.getSubject()));
                ActivityTracker.logChapterRead(this, UrlUtils.buildQuery(paramList));
            } else {
                ToastUtil.show(this, "获取阅读地址出错");
            }
        } else if (currentChannel == thesisChannel) {
            // A thesis row with a link opens it directly. Without a link, a row whose source is
            // empty and that is not available gets the no-result toast through message 8. Any
            // other row opens the transfer dialog, and the row is remembered in selectedIndex for
            // submitTransfer.
            SearchResultInfo resultInfo = (SearchResultInfo) journalList.get(position).get("resultInfo");
            String url = resultInfo.getLinkUrl();
            resourceSource = resultInfo.getSource();
            resourceTitle = resultInfo.getResourceName();
            if (url == null || url.equals("")) {
                if (TextUtils.isEmpty(resourceSource) && !resultInfo.isAvailable()) {
                    resultHandler.obtainMessage(8).sendToTarget();
                } else {
                    // emailLocked is worked out again on every tap, so an email stored after an
                    // earlier tap locks the field in the next dialog.
                    emailLocked = !StringUtils.isEmpty(FavoriteManager.getInstance().getEmail());
                    this.selectedIndex = position;
                    showTransferDialog();
                }
            } else {
                openResourceLink(url);
            }
        } else {
            // Book, journal and newspaper rows all come from bookList, and each map holds a
            // BookInfo under hotBook.
            if (bookList == null || bookList.size() <= position) {
                return;
            }
            Map<String, Object> bookInfo = bookList.get(position);
            BookInfo book = (BookInfo) bookInfo.get("hotBook");
            if (currentChannel == bookChannel) {
                // A SearchResultInfo is built from the BookInfo so that BookDetailActivity
                // receives the same type it gets for a search result.
                SearchResultInfo info = new SearchResultInfo();
                info.setTitle(book.getTitle());
                info.setAuthor(book.getAuthor());
                info.setPublisher(book.getPublisher());
                info.setCoverUrl(book.getCoverUrl());
                info.setReadUrl(book.getReadUrl());
                info.setDxNumber(book.getDxNumber());

                String dxNumberUrl = book.getDxNumber();
                String d = "";
                String detailInfo = book.getDetailUrl();
                // When the book has a detail URL, its query supplies d, and also dxNumber if the
                // book lacks one. For example, a detail URL ending in ?dxNumber=123&d=ab, with an
                // empty book dxNumber, passes 123 and ab. Without a detail URL, d stays empty.
                if (!StringUtils.isEmpty(detailInfo)) {
                    List<NameValuePair> qparams = UrlUtils.parseQuery(detailInfo);
                    if (StringUtils.isEmpty(dxNumberUrl)) {
                        dxNumberUrl = UrlUtils.getParam(qparams, "dxNumber");
                    }
                    d = UrlUtils.getParam(qparams, "d");
                }
                Intent intent = new Intent(ResourceChannelActivity.this, BookDetailActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("searchResultInfo", info);
                intent.putExtra("dxNumberUrl", dxNumberUrl);
                intent.putExtra("d", d);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            } else if (currentChannel == journalChannel) {
                // The journal screen gets a JourCategoryInfo copied from the row's id, category
                // URL, summary, title and cover.
                JourCategoryInfo jourCateInfo = new JourCategoryInfo();
                jourCateInfo.setJournalId(book.getJournalId());
                jourCateInfo.setCategoryUrl(book.getCategoryUrl());
                jourCateInfo.setSummary(book.getSummary());
                jourCateInfo.setTitle(book.getTitle());
                jourCateInfo.setCoverUrl(book.getCoverUrl());
                Intent intent = new Intent(this, JourOneCategoryInfoActivity.class);
                intent.putExtra("jourCateInfo", jourCateInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);

            } else if (currentChannel == newspaperChannel) {
                // The newspaper screen gets an NPCategoryInfo copied from the row in the same way.
                NPCategoryInfo npCateInfo = new NPCategoryInfo();
                npCateInfo.setNewspaperId(book.getNewspaperId());
                npCateInfo.setTitle(book.getTitle());
                npCateInfo.setCategoryUrl(book.getCategoryUrl());
                npCateInfo.setCoverUrl(book.getCoverUrl());
                npCateInfo.setSummary(book.getSummary());
                Intent intent = new Intent(this, NewspaperOneCategoryInfoActivity.class);
                intent.putExtra("npCategoryInfo", npCateInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            } else if (currentChannel == videoChannel) {
                videoInfo = (VideoInfo) bookInfo.get("videoInfo");
                Intent intent = new Intent(this, SsvideoPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("SeriesInfo", videoInfo);
                bundle.putInt("videoType", 1);
                bundle.putInt("moduleId", 4);
                intent.putExtras(bundle);

                startActivity(intent);
            }
        }
    }

    /**
     * Parses the query of the book protocol as GBK and picks out ssid and usestyle; the last
     * occurrence of each wins. It returns false when the URI cannot be parsed, when ssid is
     * missing or empty, or when usestyle is 2 and the shelf already holds that ssid. Otherwise it
     * starts PathRequestActivity for a chapter read at the given page and returns true.
     */
    public final boolean openBookWithPage(String bookProtocal, int page) {
        List<NameValuePair> params = null;
        try {
            URI uri = new URI(bookProtocal);
            params = URLEncodedUtils.parse(uri, "gbk");
        } catch (Exception e) {
            return false;
        }
        String ssid = null;
        int usestyle = -1;
        for (NameValuePair param : params) {
            if (param.getName().equals("ssid")) {
                ssid = param.getValue();
            } else if (param.getName().equals("usestyle")) {
                usestyle = StringUtils.toInt(param.getValue());
            }
        }
        if (StringUtils.isEmpty(ssid)) {
            return false;
        }
        if (usestyle == 2) {
            if (shelfDao.isExist(ssid)) {
                // The message is shown on the parent activity when this one is embedded in
                // another, and on this activity otherwise.
                Activity parent = getParent();
                if (parent == null) {
                    parent = this;
                }
                MessageUtil.showMessage(parent, "这本书已经存在!");
                return false;
            }
        }
        boolean success = true;
        try {
            Intent intent = new Intent();
            // PathRequestActivity is started without history, so it leaves no back-stack entry.
            // Its result comes back under the masked request code that onActivityResult checks, so
            // the two expressions must stay the same.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(this, PathRequestActivity.class);
            intent.putExtra("bookProtocal", bookProtocal);
            intent.putExtra("readerAction", ReaderActions.READER_ACTION);
            String userName = FavoriteManager.getInstance().getUserName();
            intent.putExtra("userName", userName);
            intent.putExtra("uniqueId", DeviceUtil.getUniqueId(this));
            // The page type, readChapter, page_no and the extra user name are what set a chapter
            // read at a page apart from the plain open in openBookReader.
            intent.putExtra("page_type", 6);
            intent.putExtra("readChapter", true);
            intent.putExtra("page_no", page);
            intent.putExtra("extra_user_name", userName);
            intent.putExtra("extra_cloud_svr", "http://cloud.vendor.example/vendor_cloud");
            startActivityForResult(intent, 1026561 & 0xffff); // a FragmentActivity takes 16-bit codes
        } catch (ActivityNotFoundException e) {
        }

        return success;
    }

    /**
     * The dialog has one OK button with no listener, so tapping it only closes the dialog.
     */
    public final void showAlert(String msg) {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok_button, null);
        builder.show();
    }

    /**
     * The search box is prefilled from the searchKeyWord extra. A missing extra leaves the box as
     * it is.
     */
    public final void readSearchKeyword() {
        final String searchKey = getIntent().getStringExtra("searchKeyWord");
        if (searchKey != null) {
            searchEdit.setText(searchKey);
        }
    }

    public final void initChannelFromIntent() {
        // A channel extra of 0 means none was given. In that case the bar is scrolled right and
        // TabSelectRunnable runs after 1000 ms. A non-zero channel is handed to ChannelRunnable
        // through selectBar's queue.
        int initChannel = getIntent().getIntExtra("channel", 0);
        if (initChannel != 0) {
            selectBar.post(new ChannelRunnable(this, initChannel));
        } else {
            selectChannelTab(View.FOCUS_RIGHT);
            selectBar.postDelayed(new TabSelectRunnable(this), 1000);
        }
        selectBar.setSmoothScrollingEnabled(true);
    }

    public final void selectChannelTab(int direction) {
        // The scroll is posted to selectBar's message queue rather than done at once, so it runs
        // after the current call returns.
        selectBar.post(new ChannelTabRunnable(this, direction));
    }

    /**
     * 根据频道ID找索引
     * 
     * @return 频道索引值
     */
    public final int findChannelIndex() {
        // The whole order array is scanned. If currentChannel appears more than once the last
        // position wins, and 0 is returned when it is absent, so an unknown channel is treated as
        // the first tab.
        int result = 0;
        for (int index = 0; index < AppConfig.CHANNEL_ORDER.length; index++) {
            if (currentChannel == AppConfig.CHANNEL_ORDER[index]) {
                result = index;
            }
        }

        return result;
    }

    public final int getSearchHintRes() {
        // Nested conditionals map each of the six channels to its hint string. Any other value
        // gives 0.
        return currentChannel == chapterChannel ? R.string.please_input_chapter_keyword : currentChannel == bookChannel ? R.string.please_input_book_keyword : currentChannel == journalChannel ? R.string.please_input_journal_keyword : currentChannel == newspaperChannel ? R.string.please_input_newspaper_keyword : currentChannel == videoChannel ? R.string.please_input_video_keyword : currentChannel == thesisChannel ? R.string.please_input_thesis_keyword : 0;
    }

    public final void showSearchChannel() {
        // The search channel screen receives the current channel and the typed text, and it fades
        // in over this screen.
        Intent intent = new Intent(ResourceChannelActivity.this, SearchChannelActivity.class);
        intent.putExtra("channel", currentChannel);
        intent.putExtra("searchKeyWord", searchEdit.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.hold);
    }

    public final void bindViews() {
        speakButton = (ImageView) findViewById(R.id.ivSpeak);
        gestureLayout = (GestureRelativeLayout) findViewById(R.id.grlContainer);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        clearButton = (ImageView) findViewById(R.id.ivDelete);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        searchLayout = (LinearLayout) findViewById(R.id.llSearch);
        navigationLayout = (LinearLayout) findViewById(R.id.llNavigation);
        // Navigation, list and back button are forced visible here, and the back button gets its
        // label. refreshSearchHint later hides navigation for chapters and theses.
        navigationLayout.setVisibility(View.VISIBLE);
        selectBar = (SelectBar) findViewById(R.id.selectBar);
        listView = (ListView) findViewById(R.id.lvContent);
        listView.setVisibility(View.VISIBLE);
        waitView = findViewById(R.id.pbWait);
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText("首页");

        TextView loadingTextView = (TextView) findViewById(R.id.tvLoading);
        loadingTextView.setText(R.string.loading_resource_please_wait);
    }

    public final void refreshSearchHint() {
        // Tabs at order positions 0 to 3 scroll the bar left, and later tabs scroll it right. The
        // hint and navigation visibility then follow the new currentChannel.
        if (findChannelIndex() <= 3) {
            selectChannelTab(View.FOCUS_LEFT);
        } else {
            selectChannelTab(View.FOCUS_RIGHT);
        }
        searchEdit.setHint(getSearchHintRes());
        updateNavigationVisibility();
    }

    public final void updateNavigationVisibility() {
        // Category navigation exists only for the four channels handled in onClick's llNavigation
        // branch.
        if (currentChannel == bookChannel || currentChannel == journalChannel
                || currentChannel == videoChannel || currentChannel == newspaperChannel) {
            navigationLayout.setVisibility(View.VISIBLE);
        } else {
            navigationLayout.setVisibility(View.GONE);
        }
    }

    public final void switchListAdapter() {
        // Setting an adapter redraws the list by itself, so notifyDataSetChanged is needed only
        // when the matching adapter is already attached. The choice follows currentChannel, not
        // the channel of the data that just arrived.
        if (currentChannel == videoChannel) {
            if (listView.getAdapter() != videoAdapter) {
                listView.setAdapter(videoAdapter);

            } else {
                videoAdapter.notifyDataSetChanged();
            }
        } else if (currentChannel == chapterChannel || currentChannel == thesisChannel) {
            if (listView.getAdapter() != journalAdapter) {
                listView.setAdapter(journalAdapter);
            } else {
                journalAdapter.notifyDataSetChanged();
            }
        } else {
            if (listView.getAdapter() != bookAdapter) {
                listView.setAdapter(bookAdapter);
            } else {
                bookAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setLayout() {
        setContentView(R.layout.resource_channel_new);
    }

    public final void initGesture() {
        // The same detector is given to gestureLayout and is also fed in onTouchEvent.
        gestureDetector = new GestureDetector(this, new GestureListener(this, this));
        gestureLayout.setGestureDetector(gestureDetector);
    }

    public void performSearch() {
        String keyword = searchEdit.getText().toString();
        // An empty box only shows a prompt toast, and nothing is searched.
        if (keyword == null || keyword.equals("")) {
            ToastUtil.show(this, "请输入搜索内容");
            return;
        }
        // The raw keyword is stored rather than the encoded one, so onResume puts readable text
        // back in the box.
        pendingSearchKey = keyword;
        String searchKey = null;
        try {
            // The keyword is GBK-encoded for the search URLs. If the encoding is unavailable,
            // searchKey stays null and is still passed on.
            searchKey = URLEncoder.encode(keyword, "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        openSearch(searchKey);
    }

    /**
     * Chapter and thesis searches keep the encoded keyword formatted into a search URL in
     * searchPath; every search screen gets the typed keyword as searchKeyWord and encodes it itself.
     */
    public final void openSearch(String keyword) {
        if (currentChannel == chapterChannel) {
            searchIntent = new Intent(this, SearchChapterActivity.class);
            // String.format places the encoded keyword into CHAPTER_SEARCH_URL. The result is kept
            // in searchPath, together with the new intent in searchIntent.
            searchPath = String.format(ApiUrls.CHAPTER_SEARCH_URL, keyword);
            launchSearchActivity(searchIntent, searchPath);
            ActivityTracker.logChapterSearch(this);
        } else if (currentChannel == bookChannel) {
            searchIntent = new Intent(this, SearchBookActivity.class);
            launchSearchActivity(searchIntent, keyword);
            ActivityTracker.logBookSearch(this);
        } else if (currentChannel == journalChannel) {
            // Journal and video searches build their intent here instead of going through
            // launchSearchActivity. The journal screen also gets type 0.
            searchIntent = new Intent(this, SearchJournalActivity.class);
            searchIntent.putExtra("searchKeyWord", searchEdit.getText().toString());
            searchIntent.putExtra("type", 0);
            startActivity(searchIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            ActivityTracker.logJournalSearch(this);
        } else if (currentChannel == newspaperChannel) {
            searchIntent = new Intent(this, SearchNewspaperActivity.class);
            launchSearchActivity(searchIntent, keyword);
            ActivityTracker.logNewspaperSearch(this);
        } else if (currentChannel == thesisChannel) {
            searchIntent = new Intent(this, SearchThesisActivity.class);
            // Theses follow the chapter pattern with THESIS_SEARCH_URL.
            searchPath = String.format(ApiUrls.THESIS_SEARCH_URL, keyword);
            launchSearchActivity(searchIntent, searchPath);
            ActivityTracker.logThesisSearch(this);
        } else if (currentChannel == videoChannel) {
            searchIntent = new Intent(this, SearchVideoActivity.class);
            searchIntent.putExtra("searchKeyWord", searchEdit.getText().toString());
            startActivity(searchIntent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
            ActivityTracker.logVideoSearch(this);
        }
    }

    public final void launchSearchActivity(Intent intent, String searchPath) {
        // Every search screen that goes through here is started with the current box text as
        // searchKeyWord and the slide-in animation.
        intent.putExtra("searchKeyWord", searchEdit.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    public final void showTransferDialog() {
        // A stored email is prefilled and made unfocusable, and when emailLocked is true the field
        // is also disabled. SubmitClickListener gets the email field to read when the user
        // submits. transferPanel.show is called only after the dialog itself is shown.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.document_transfer, null);
        EditText transferEmail = (EditText) view.findViewById(R.id.etEmail);
        transferPanel = new TransferDialogHelper();
        transferPanel.bind(view);
        FavoriteManager manager = FavoriteManager.getInstance();
        if (!TextUtils.isEmpty(manager.getEmail())) {
            transferEmail.setText(manager.getEmail());
            transferEmail.setFocusable(false);
        }
        if (emailLocked) {
            transferEmail.setEnabled(false);
        }

        builder.setView(view);
        builder.setPositiveButton(R.string.submit, new SubmitClickListener(this, transferEmail));
        builder.setNegativeButton(R.string.cancel, null);

        builder.show();
        transferPanel.show();
    }

    public final void openResourceLink(String url) {
        if (url.startsWith(ApiUrls.READ_URL_PREFIX)) {
            int idx = url.indexOf("book://");
            if (idx > -1) {
                openBookReader(url.substring(idx));
            } else {
                String pdfUrl = url.substring(url.indexOf("readurl=") + 8);
                // 打开在线阅读PDF页面
                Intent intent = new Intent(ResourceChannelActivity.this, ReadOnlinePdf.class);
                intent.putExtra("url", pdfUrl);
                startActivityForResult(intent, 2);
            }
        } else if (url.contains(ApiUrls.JOURNAL_READ_MARK)) {
            String dxid = UrlUtils.getParam(UrlUtils.parseQuery(url), "dxid");
            Intent intent = new Intent(ResourceChannelActivity.this, LoadingJournalActivity.class);
            intent.putExtra("dxid", dxid);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Parses the protocol the same way as openBookWithPage and returns false in the same three
     * cases. It starts PathRequestActivity with only the protocol, the reader action, the user
     * name and the device id.
     */
    public final boolean openBookReader(String bookProtocal) {
        String ssid = null;
        List<NameValuePair> params = null;
        try {
            URI uri = new URI(bookProtocal);
            params = URLEncodedUtils.parse(uri, "gbk");
        } catch (Exception e) {
            return false;
        }
        int usestyle = -1;
        for (NameValuePair param : params) {
            if (param.getName().equals("ssid")) {
                ssid = param.getValue();
            } else if (param.getName().equals("usestyle")) {
                usestyle = StringUtils.toInt(param.getValue());
            }
        }
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        if (usestyle == 2) {
            if (shelfDao.isExist(ssid)) {
                Activity parent = getParent();
                if (parent == null) {
                    parent = this;
                }
                MessageUtil.showMessage(parent, "这本书已经存在!");
                return false;
            }
        }

        boolean success = true;
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(this, PathRequestActivity.class);
            intent.putExtra("bookProtocal", bookProtocal);
            intent.putExtra("readerAction", ReaderActions.READER_ACTION);
            intent.putExtra("userName", FavoriteManager.getInstance().getUserName());
            intent.putExtra("uniqueId", DeviceUtil.getUniqueId(this));
            startActivityForResult(intent, 1026561 & 0xffff); // a FragmentActivity takes 16-bit codes
        } catch (ActivityNotFoundException e) {
        }
        return success;
    }

    /**
     * Fetches one channel's list off the main thread and passes it to resultHandler. A silent load
     * posts no showWaitView, so the lists are not cleared and its rows are appended to what is
     * already shown.
     */
    class LoadThread extends Thread {

        public boolean silent = false;

        public int channel;
        public String url;
        /**
         * cancelled is written under the thread's own lock by setCancelled and read inside the
         * synchronized block at the end of run.
         */
        public boolean cancelled = false;

        public LoadThread(int channel, boolean silent, String url) {
            this.silent = silent;
            this.channel = channel;
            this.url = url;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public synchronized void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        @Override
        public void run() {
            // A load that is not silent shows the spinner. The showWaitView message also
            // clears all three lists before this thread's results arrive.
            if (!silent) {
                resultHandler.obtainMessage(showWaitView).sendToTarget();
            }
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

            // Each video becomes a map holding its VideoInfo under videoInfo. A null or empty
            // fetch leaves the list empty.
            if (channel == videoChannel) {
                ArrayList<VideoInfo> videoList = new ArrayList<VideoInfo>();
                videoList = fetchCategoriesFor(ResourceChannelActivity.this,
                        String.format(ApiUrls.VIDEO_LIST_FORMAT, 20));
                if (videoList != null && videoList.size() > 0) {
                    for (int i = 0; i < videoList.size(); i++) {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo = videoList.get(i);

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("videoInfo", videoInfo);
                        list.add(map);
                    }
                }
            } else if (channel == bookChannel) {
                // Book loads always fetch the fixed recommendation URL. An exception leaves the
                // list empty, and the empty list is still posted.
                try {
                    list = JournalApi.fetchHotBooks("http://m.reading.example/apis/ird/reco.jspx?channel=book&start=&end=");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (channel == chapterChannel || channel == thesisChannel) {
                // Chapter and thesis rows are fetched from the thread's own URL. Journals and
                // newspapers use fetchBookList, and an exception there leaves the list empty.
                list = JournalApi.fetchChapters(url);
            } else {
                try {
                    list = JournalApi.fetchBookList(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cancellation is checked only after the fetch returns. A thread superseded by
            // startLoadThread still does its network work, but its result is dropped here, so an
            // older channel can never overwrite a newer one. The check and the post hold the lock
            // setCancelled takes, so a result is either dropped or queued before the new load's
            // messages, whose showWaitView clears it.
            synchronized (this) {
                if (isCancelled()) {
                    return;
                }
                resultHandler.obtainMessage(hideWaitView, channel, 0, list).sendToTarget();
            }
        }
    }

    /**
     * Runs on the main thread and is the only code that clears the three lists or adds rows to
     * them.
     */
    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case showWaitView:
                // All three lists are cleared on every new load, even though only one channel is
                // loading, so rows from another channel never stay behind the spinner.
                waitView.setVisibility(View.VISIBLE);
                bookList.clear();
                videoList.clear();
                journalList.clear();
                bookAdapter.notifyDataSetChanged();
                videoAdapter.notifyDataSetChanged();
                journalAdapter.notifyDataSetChanged();
                break;
            case hideWaitView:
                waitView.setVisibility(View.GONE);
                // arg1 carries the channel and obj the list. appendResults adds the rows, the
                // adapter is switched, and covers are checked for every channel except chapters
                // and theses, whose rows hold SearchResultInfo instead.
                ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) msg.obj;
                appendResults(list, msg.arg1);
                refreshListAdapter(ResourceChannelActivity.this);

                // 下载列表文件
                if (msg.arg1 == videoChannel) {
                    cacheListFor(ResourceChannelActivity.this, videoList, msg.arg1);
                } else if (msg.arg1 != chapterChannel && msg.arg1 != thesisChannel) {
                    cacheListFor(ResourceChannelActivity.this, bookList, msg.arg1);
                }
                break;
            case refreshComponent:
                refreshListAdapter(ResourceChannelActivity.this);
                break;
            case alert:
                // The alert and hideProgressDialog cases behave the same: each dismisses the
                // progress dialog if it is showing and shows msg.obj in an alert.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showActivityAlert(ResourceChannelActivity.this, (String) msg.obj);
                break;
            case hideProgressDialog:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showActivityAlert(ResourceChannelActivity.this, (String) msg.obj);
                break;
            case showNoResultMessage:
                // This case dismisses the dialog and shows a toast saying no matching resource was
                // found.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.show(ResourceChannelActivity.this, "抱歉，没有找到相关资源");
                break;
            }
        }

        public final void appendResults(ArrayList<Map<String, Object>> list, int channel) {
            // A null list is ignored completely. Video rows go to videoList, chapter and thesis
            // rows go to journalList, and all other rows go to bookList.
            if (list != null) {
                if (channel == videoChannel) {
                    getVideoList(ResourceChannelActivity.this).addAll(list);
                } else if (channel == chapterChannel || channel == thesisChannel) {
                    getJournalList(ResourceChannelActivity.this).addAll(list);
                } else {
                    bookList.addAll(list);
                }
                // Only the first non-empty result for a channel is cached, keyed by the channel id
                // as a string, for example "3". The cached object is the same list that was
                // appended, so later loads for that channel reuse it instead of fetching; an empty
                // one (a failed fetch) is fetched again.
                if (!list.isEmpty() && !getResultCache(ResourceChannelActivity.this).containsKey(channel + "")) {
                    getResultCache(ResourceChannelActivity.this).put(channel + "", list);
                }
            }
        }
    }

    public final void startTransferTask(String bookName, String url) {
        // Shows the transmitting progress dialog and starts TransferThread. Only the alert,
        // hideProgressDialog and showNoResultMessage messages dismiss it.
        progressDialog.setMessage(getString(R.string.transmiting));
        progressDialog.show();
        new TransferThread(this, bookName, url).start();
    }

    public void startLoadThread(int moduleId, boolean silent, String url) {
        // Only the newest thread's result is posted. The previous thread is marked cancelled but
        // keeps running until its fetch returns.
        if (loadThread != null) {
            loadThread.setCancelled(true);
        }
        loadThread = new LoadThread(moduleId, silent, url);
        loadThread.start();
    }

    public void submitTransfer(String url, String bookName, String dxid, String verifyCode) {
        // The delivery check runs only when emailLocked is false. A response code of 0 stops the
        // transfer and shows the server's message.
        if (!emailLocked) {
            ServerResponse checkResponse = FavoriteManager.getInstance().fetch(String.valueOf(bookName));
            if (checkResponse.getCode() == 0) {
                resultHandler.obtainMessage(alert, checkResponse.getMessage()).sendToTarget();
                return;
            }
        }

        // With emailLocked set and a non-empty url, that url is used as it is. Otherwise the
        // server is asked for the transfer URL of dxid, and an empty answer ends with the
        // no-result toast.
        String transferUrl = (emailLocked && !StringUtils.isEmpty(url)) ? url : JournalApi
                .getTransferUrl(dxid);
        if (StringUtils.isEmpty(transferUrl)) {
            resultHandler.obtainMessage(showNoResultMessage).sendToTarget();
            return;
        }
        if (!transferUrl.contains(ApiUrls.TRANSFER_URL_PREFIX)) {
            String extraParam = "&mf.verifycode=" + verifyCode;
            String param = transferUrl.substring(transferUrl.indexOf("&") + 1) + extraParam;
            transferUrl = ApiUrls.TRANSFER_URL_PREFIX + param;
        }
        ServerResponse response = JournalApi.submitTransfer(transferUrl);
        int code = response.getCode();
        // Codes 0 and 1 go through hideProgressDialog, and any other code goes through alert. Both
        // paths dismiss the dialog and show the server's message.
        if (code == 0 || code == 1) {
            resultHandler.obtainMessage(hideProgressDialog, response.getMessage()).sendToTarget();
        } else {
            resultHandler.obtainMessage(alert, response.getMessage()).sendToTarget();
        }
        if (!StringUtils.isEmpty(transferUrl)) {
            // The resolved URL is stored as the row's source. A later tap on the same thesis row
            // then finds a source and goes straight to the transfer dialog instead of the
            // no-result toast.
            SearchResultInfo resultInfo = (SearchResultInfo) journalList.get(selectedIndex).get("resultInfo");
            resultInfo.setSource(transferUrl);
        }
    }

    /**
     * These static forwarders take the activity as their first argument. The raw List here is
     * passed on unchecked, so callers must pass lists of maps like the ones LoadThread builds.
     */
    public static void cacheListFor(ResourceChannelActivity activity, List list, int moduleId) {
        activity.cacheListFiles(list, moduleId);
    }

    /**
     * For each row the cover is looked up by a key. DownloadPaths gives a local path, and a
     * download starts unless that file exists and imageCache also has an entry under the file's
     * URI. A null or empty list does nothing, and a row missing its VideoInfo or BookInfo stops
     * the whole scan.
     */
    public final void cacheListFiles(List<Map<String, Object>> list, int moduleId) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (moduleId == videoChannel) {
            for (Map<String, Object> map : list) {
                VideoInfo videoInfo = (VideoInfo) map.get("videoInfo");
                if (videoInfo == null) {
                    return;
                }
                // Video covers are keyed by getCoverKey, and the same key is passed to
                // downloadFile.
                String cover = videoInfo.getCoverKey();
                String cache = DownloadPaths.getLocalPath(cover);
                if (!StringUtils.isEmpty(cache)) {
                    File coverFile = new File(cache);
                    boolean isExisted = coverFile.exists()
                            && imageCache.getCachedFile(Uri.fromFile(coverFile).toString()) != null;
                    if (!isExisted) {
                        downloadFile(videoInfo.getCoverUrl(), videoInfo.getCoverKey(), moduleId);
                    }
                }
            }
        } else {
            for (Map<String, Object> map : list) {
                BookInfo bookInfo = (BookInfo) map.get("hotBook");
                if (bookInfo == null) {
                    return;
                }
                String cover = null;
                // The cover key depends on the channel: dxNumber for books, journalId for journals
                // and newspaperId for newspapers.
                if (moduleId == bookChannel) {
                    cover = bookInfo.getDxNumber();
                } else if (moduleId == journalChannel) {
                    cover = bookInfo.getJournalId();
                } else if (moduleId == newspaperChannel) {
                    cover = bookInfo.getNewspaperId();
                }

                String cache = DownloadPaths.getLocalPath(cover);
                if (!StringUtils.isEmpty(cache)) {
                    File coverFile = new File(cache);
                    boolean isExisted = coverFile.exists()
                            && imageCache.getCachedFile(Uri.fromFile(coverFile).toString()) != null;
                    if (!isExisted) {
                        downloadFile(bookInfo.getCoverUrl(), cover, moduleId);
                    }
                }
            }
        }
    }

    public final void downloadFile(String imageUrl, String cover, int moduleId) {
        // DownloadCallback receives the activity, the cover key and the channel of the row being
        // downloaded.
        imageCache.download(imageUrl, new DownloadCallback(this, cover, moduleId));
    }

    /**
     * Forwards to fetchCategories and returns its list as a raw ArrayList, or null.
     */
    public static ArrayList fetchCategoriesFor(ResourceChannelActivity activity, String url) {
        return activity.fetchCategories(url);
    }

    /**
     * Returns the parsed videos only when the parser status is 0 and its video list is not null.
     * Any other status is logged by kind (-1, 1, 2 or other) and gives null, as an exception does,
     * and LoadThread treats null as no rows.
     */
    public final ArrayList<VideoInfo> fetchCategories(String url) {
        try {
            Logger.info(logTag, "get-CategoryName");
            CategoryParser parser = new CategoryParser();
            parser.load(url);

            int status = parser.getStatus();
            if (status != 0) {
                if (status == -1) {
                    Logger.info(logTag, "初始化失败！-get-CategoryName" + url);
                } else if (status == 1) {
                    Logger.info(logTag, "下载失败！-get-CategoryName" + url);
                } else if (status == 2) {
                    Logger.info(logTag, "数据长度为0-get-CategoryName" + url);
                } else {
                    Logger.info(logTag, "解析失败！-get-CategoryName" + url);
                }
                return null;
            }
            ArrayList<VideoInfo> videoList = parser.getVideos();
            if (videoList != null) {
                int len = videoList.size();
                Logger.info(logTag, "get-CategoryName serListCate length is:" + len);
                return videoList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void showActivityAlert(ResourceChannelActivity activity, String msg) {
        activity.showAlert(msg);
    }

    public static String getResourceSource(ResourceChannelActivity activity) {
        return activity.resourceSource;
    }

    public static String getResourceTitle(ResourceChannelActivity activity) {
        return activity.resourceTitle;
    }

    public static ArrayList getJournalList(ResourceChannelActivity activity) {
        return activity.journalList;
    }

    public static ArrayList getVideoList(ResourceChannelActivity activity) {
        return activity.videoList;
    }

    public static VideoAdapter getVideoAdapter(ResourceChannelActivity activity) {
        return activity.videoAdapter;
    }

    public static ResultAdapter getJournalAdapter(ResourceChannelActivity activity) {
        return activity.journalAdapter;
    }

    public static int getCurrentChannel(ResourceChannelActivity activity) {
        return activity.currentChannel;
    }

    /**
     * The new value is stored and also returned, so a caller can assign and test in one
     * expression.
     */
    public static int setCurrentChannel(ResourceChannelActivity activity, int currentChannel) {
        activity.currentChannel = currentChannel;
        return currentChannel;
    }

    /**
     * These forwarders move currentChannel by one. With currentChannel 3, preIncrementChannel
     * returns 4 and postIncrementChannel returns 3, and both leave 4. They step the raw id, so the
     * result is a valid channel only when the ids in AppConfig are consecutive.
     */
    public static int preIncrementChannel(ResourceChannelActivity activity) {
        return ++activity.currentChannel;
    }

    public static int preDecrementChannel(ResourceChannelActivity activity) {
        return --activity.currentChannel;
    }

    public static int postIncrementChannel(ResourceChannelActivity activity) {
        return activity.currentChannel++;
    }

    public static int postDecrementChannel(ResourceChannelActivity activity) {
        return activity.currentChannel--;
    }

    /**
     * Forwards to findChannelIndex, so the same rules apply: 0 when the channel is absent, and the
     * last position when it appears more than once.
     */
    public static int getChannelIndex(ResourceChannelActivity activity) {
        return activity.findChannelIndex();
    }

    /**
     * Returns the live cache map, not a copy. Entries put through it are seen by loadChannelData.
     */
    public static Map getResultCache(ResourceChannelActivity activity) {
        return activity.resultCache;
    }

    /**
     * Moves the bar, hint and navigation to match currentChannel, so it should be called after
     * currentChannel changes.
     */
    public static void updateSearchHint(ResourceChannelActivity activity) {
        activity.refreshSearchHint();
    }

    public static String getLogTag(ResourceChannelActivity activity) {
        return activity.logTag;
    }

    public static SelectBar getSelectBar(ResourceChannelActivity activity) {
        return activity.selectBar;
    }

    /**
     * Switches or refreshes the list adapter for the current channel.
     */
    public static void refreshListAdapter(ResourceChannelActivity activity) {
        activity.switchListAdapter();
    }

    public static void startTransferFor(ResourceChannelActivity activity, String bookName, String url) {
        activity.startTransferTask(bookName, url);
    }

    /**
     * Forwards to loadChannelData, so a cached channel is shown without a new fetch.
     */
    public static void loadChannelFor(ResourceChannelActivity activity, int channel, String url) {
        activity.loadChannelData(channel, url);
    }

    /**
     * Sets the adapter type before loading. journalAdapter gets 0 for chapters and 5 for theses,
     * bookAdapter gets the channel id, and videos set no type.
     */
    public final void loadChannelData(int channel, String url) {
        if (videoChannel != channel) {
            if (chapterChannel == channel) {
                journalAdapter.setType(0);
            } else if (thesisChannel == channel) {
                journalAdapter.setType(5);
            } else {
                bookAdapter.setType(channel);
            }
        }

        String moduleIdKey = channel + "";
        // A cache miss starts a thread. A hit first cancels any running thread so its late result
        // cannot add rows, then posts showWaitView and hideWaitView in that order so the lists are
        // cleared before the cached rows are appended. addAll copies the rows into the shown list,
        // so clearing that list leaves the cached list intact.
        if (!resultCache.containsKey(moduleIdKey)) {
            startLoadThread(channel, false, url);
        } else {
            if (loadThread != null) {
                loadThread.setCancelled(true);
            }
            resultHandler.obtainMessage(showWaitView).sendToTarget();
            resultHandler.obtainMessage(hideWaitView, channel, 0, resultCache.get(moduleIdKey)).sendToTarget();
        }
    }

    /**
     * Returns the spinner view that ResultHandler shows and hides.
     */
    public static View getWaitView(ResourceChannelActivity activity) {
        return activity.waitView;
    }

    /**
     * Returns the helper made by the latest showTransferDialog. It is null until the first dialog
     * and is replaced by each new one.
     */
    public static TransferDialogHelper getTransferPanel(ResourceChannelActivity activity) {
        return activity.transferPanel;
    }
}
