/*
 * Runs the EPUB reading screen. After storage permission is granted, it builds the views and
 * resolves the book from the launch intent. It then closes any open engine document and issues
 * LiveData requests to EpubViewModel for the preference, reading record, book, catalog, chapter
 * layout and page drawing. Each result comes back through an observer or listener object built
 * with this activity, which calls back into its public methods. These methods share ReaderState
 * and the fields currentPage, currentBookmark and currentCatalog. Many adapter updates are posted
 * to mHandler while documentPager is computing a layout. Pending settings block chapter, page and
 * bookmark requests until onSettingsChanged moves them into the current settings.
 */
package com.elnoren.reader.epub;

import lib.common.reader.BookmarkSyncer;
import lib.common.reader.PageMarkSyncer;
import lib.core.reader.ReaderController;
import lib.common.reader.epub.BookmarkLoadTask;
import lib.common.reader.epub.DashCallbackAdapter;
import lib.common.reader.epub.CatalogViewCallback;
import lib.common.reader.epub.RecordRestoreObserver;
import lib.common.reader.epub.BookmarkCallbackImpl;
import lib.common.reader.epub.PageItemCallbackImpl;
import lib.common.reader.epub.PullToMarkListener;
import lib.common.reader.epub.RenderListener;
import lib.common.reader.epub.RecyclePageTask;
import lib.common.reader.epub.ReaderEventListener;
import lib.common.reader.epub.RefreshTask;
import lib.common.reader.epub.CloseReaderObserver;
import lib.common.reader.epub.DashViewCallback;
import lib.common.reader.epub.BackPressTask;
import lib.common.reader.epub.ReaderEventCallback;
import lib.common.reader.epub.RecordSavedObserver;
import lib.common.reader.epub.SettingsListener;
import lib.common.reader.epub.SettingsListenerImpl;
import lib.common.reader.epub.PageLocation;
import lib.common.reader.epub.BookOpenObserver;
import lib.common.reader.epub.PageItemCallback;
import lib.common.reader.epub.ChapterObserver;
import lib.common.reader.epub.BookmarkObserver;
import lib.common.reader.epub.PageObserver;
import lib.common.reader.epub.Resource;
import lib.common.reader.epub.Chapter;
import lib.common.reader.epub.ReaderSettings;
import lib.common.reader.epub.ReaderState;
import lib.common.reader.epub.CatalogSource;
import lib.common.reader.epub.LoadResultObserver;
import lib.common.reader.epub.SizeResultObserver;
import lib.common.reader.epub.SizeChangedListener;
import lib.common.reader.epub.ListUpdateTask;
import lib.common.reader.epub.RenderCallback;
import lib.common.reader.epub.store.BookMarkStore;
import lib.common.reader.epub.BookmarkMenuClickListener;
import lib.common.reader.epub.ToolbarController;
import lib.common.reader.epub.render.RenderListenerBase;
import lib.common.reader.epub.render.PageRenderer;
import lib.common.reader.epub.BookData;
import lib.common.reader.epub.ClickListenerImpl;
import lib.common.reader.epub.TouchListenerImpl;
import lib.common.reader.epub.DrawerListenerImpl;
import lib.common.reader.epub.BottomBarCallbackImpl;
import lib.common.reader.epub.ToolbarCallbackImpl;
import lib.common.reader.epub.NaviCallbackImpl;
import lib.common.reader.epub.ViewModelCallbackImpl;
import lib.common.reader.epub.ApplySettingsTask;
import lib.common.reader.epub.SettingsObserver;
import lib.common.reader.epub.ChapterLoadObserver;
import lib.common.reader.epub.ChapterUpdateTask;
import lib.common.reader.epub.ChapterLoadTask;
import lib.common.reader.epub.PageLoadObserver;
import lib.common.reader.epub.PageStateTask;
import lib.common.reader.epub.PageLoadTask;
import lib.common.reader.epub.PreferenceObserver;
import lib.common.reader.epub.PageUpdateTask;
import lib.common.reader.epub.CatalogLoadObserver;
import lib.common.reader.epub.BookmarkLoadObserver;
import lib.common.reader.epub.ChapterListObserver;
import lib.common.reader.epub.CatalogUpdateTask;
import lib.common.reader.epub.PageScrollListener;
import lib.common.reader.epub.ScrollTask;
import lib.common.reader.epub.CatalogCallbackImpl;
import lib.common.reader.epub.PageData;
import lib.common.reader.epub.PageAdapter;
import lib.common.reader.epub.BookmarkViewCallback;
import lib.common.reader.epub.ReaderEvent;
import lib.common.reader.epub.BookmarkChangeListener;
import lib.common.reader.epub.mark.BookMarkManager;
import lib.common.reader.util.DisplayUtils;
import lib.common.reader.util.FeatureFlags;
import lib.common.reader.util.DeviceUtils;
import lib.common.reader.util.StringUtils;
import lib.common.reader.util.GuideUtils;
import lib.common.reader.util.ToastUtils;
import lib.common.reader.util.UriUtils;
import a.i.a.RxPermissions;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.reader.BookFormat;
import com.elnoren.reader.CBook;
import com.elnoren.reader.CReader;
import com.elnoren.reader.R;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReadingRecord;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.Catalog;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.widget.DocumentPager;
import com.elnoren.reader.epub.widget.PagerLayoutManager;
import com.elnoren.reader.epub.widget.PullDownBookMarksView;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the reader's views, handlers and callback objects, and drives the page list held by
 * pageAdapter. Most logic lives in public methods that the helper listener and task classes invoke
 * with this instance.
 */
public class EpubActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before BackPressTask runs when back is pressed before the catalog is
     * loaded.
     */
    private static final int TOAST_SHOW_TIME = 1000;

    /**
     * Obtained through ViewModelProviders in onCreate, so it and its ReaderState outlive a
     * configuration change. It is still null when onCreate first calls updateStatusBar.
     */
    public EpubViewModel viewModel;

    /**
     * 顶部工具栏
     */
    public View toolbar;

    /**
     * Under a translucent status bar, initViews sets its height to the status bar height.
     */
    public View placeHolderView;

    /**
     * 返回按钮
     */
    public ImageButton leftButton;
    /**
     * Opens the bookmark popup through clickListener and serves as the popup's anchor in
     * showBookmarkPopupWindow.
     */
    public ImageButton rightButton;

    /**
     * 标题
     */
    public TextView titleView;

    /**
     * 底部工具
     */
    public BottomBar bottomBar;

    /**
     * Drawer content hosting the catalog, bookmark and dash views. Each of them is registered as a
     * settings listener in initViews, and two of them also receive page-number callbacks.
     */
    public NaviView naviView;

    /**
     * 顶部悬浮工具切换控制
     */
    public ToolbarController toolbarController;

    /**
     * Handed to PageRenderer in initReader, so it must be found in initViews first.
     */
    public ImageView floatView;


    /**
     * Starts locked closed in initViews. openNavigationDrawer locks it open and closeDrawerAndLock
     * locks it closed again, so only those calls move it.
     */
    public DrawerLayout drawerLayout;

    public View pageContainer;
    /**
     * RecyclerView-based pager laid out horizontally with one-page snapping. Adapter notifications
     * must not run while isComputingLayout() is true, so many methods post their work to mHandler
     * instead.
     */
    public DocumentPager documentPager;

    /**
     * Holds one Resource<PageData> per list position. Only rebuildPageList, restorePagePosition
     * and onSettingsChanged replace the whole list; other methods swap single items.
     */
    public PageAdapter pageAdapter;

    /**
     * Visible while the adapter is empty or missing; see updateEmptyCover.
     */
    public View emptyCover;

    public View loadingView;
    public TextView messageView;

    /**
     * 书签
     */
    public TextView headTipsView;
    public ImageView markIconView;
    public LinearLayout headerContainer;
    public PullDownBookMarksView bookMarksView;
    /**
     * Adapter position whose ribbon setBookMarkVisible toggles through pageAdapter.showRibbon.
     */
    public int selectedPosition;

    /**
     * Notified in insertion order by notifySettingsChanged. addSettingsListener keeps each
     * listener once, and finish clears the list.
     */
    public List<SettingsListener> settingsListeners = new ArrayList<>();

    /**
     * Receives onPageFound and onPageNotFound for every bookmark page lookup. initViews fills it
     * with the bookmark view's and dash view's callbacks.
     */
    public List<BookmarkChangeListener> calcPageCallbacks = new ArrayList<>();

    /**
     * Receives messages whose obj is a PageMark or BookMarks. It is passed to PageMarkSyncer and
     * BookmarkSyncer and also runs delayed ScrollTask and RenderCallback posts. The weak reference
     * lets a finished activity be collected while messages are still queued.
     */
    public static class BookmarkHandler extends Handler {

        public WeakReference<EpubActivity> activityRef;

        public BookmarkHandler(EpubActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            EpubActivity activity = activityRef.get();
            // The activity was already collected, so the message is dropped.
            if (activity == null) {
                return;
            }

            Object object = msg.obj;
            if (object instanceof PageMark) {
                // arg1 of 0 stores the mark again with the MODIFY action; arg1 of 3 only reloads
                // the mark lists. Any other arg1 is ignored.
                if (msg.arg1 == 0) {
                    PageMark pageMark = (PageMark) object;
                    pageMark.setAction(PageMark.Action.MODIFY.ordinal());
                    BookMarkStore.get(activity).save(pageMark);
                } else if (msg.arg1 == 3) {
                    activity.viewModel.loadMarks();
                }
            } else if (object instanceof BookMarks) {
                // Same handling as for PageMark, applied to a BookMarks object.
                if (msg.arg1 == 0) {
                    BookMarks bookMarks = (BookMarks) object;
                    bookMarks.setAction(BookMarks.Action.MODIFY.ordinal());
                    BookMarkStore.get(activity).save(bookMarks);
                } else if (msg.arg1 == 3) {
                    activity.viewModel.loadMarks();
                }
            }

        }
    }

    /**
     * Created in initViews before any listener that may post to it, so it is null until permission
     * is granted.
     */
    public BookmarkHandler delayHandler;

    /**
     * Bound to the looper of the thread that constructs the activity (the main thread). It runs
     * the deferred adapter tasks, and finish removes everything still queued on it.
     */
    public Handler mHandler = new Handler();

    /**
     * Turns a message into a ReaderEvent from what and obj, so obj must be a String or null or the
     * cast fails. Messages are dropped once the activity is collected or finishing.
     */
    public static class ActivityMessageHandler extends Handler {
        public WeakReference<EpubActivity> activityRef;

        public ActivityMessageHandler(EpubActivity epubActivity) {
            activityRef = new WeakReference<>(epubActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            EpubActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            ReaderEvent readerEvent = new ReaderEvent(msg.what, (String) msg.obj);
            activity.onReaderEvent(readerEvent);
        }
    }

    public ActivityMessageHandler messageHandler;

    public ReaderController readerController;

    public SettingsListener settingsCallback = new SettingsListenerImpl(this);

    /**
     * These five observers are attached to the view model's LiveData in observeViewModel, each
     * bound to this activity.
     */
    public Observer<Resource<BookData>> chapterObserver = new ChapterObserver(this);

    public Observer<Resource<BookData>> bookmarkObserver = new BookmarkObserver(this);

    public Observer<Resource<BookData>> pageObserver = new PageObserver(this);

    public Observer<Resource<BookData>> loadObserver = new LoadResultObserver(this);

    public Observer<Resource<BookData>> sizeObserver = new SizeResultObserver(this);

    /**
     * Registered on documentPager in initViews to react to the pager's size changes.
     */
    public DocumentPager.Listener sizeChangedListener = new SizeChangedListener(this);

    /**
     * Catalog entry of a pending bookmark navigation. onCatalogLoaded re-resolves it against the
     * new catalog, and it is cleared together with currentBookmark once the navigation is
     * consumed.
     */
    public Catalog currentCatalog;

    /**
     * Target of a pending navigation. rebuildPageList and restorePagePosition use it instead of
     * the saved position only when its page number is valid for a paged chapter.
     * onBookmarkPageFound re-navigates when a found bookmark matches it.
     */
    public Bookmark currentBookmark;

    /**
     * Time in milliseconds of the last progress-driven refresh in onReaderEvent, used to throttle
     * refreshes to more than 200 ms apart.
     */
    public long lastUpdateTime;

    public Button debugButton;

    // 退出时移除未执行的任务并关闭文档
    @Override
    public void finish() {
        Log.i("EPUB_READER", "finish");
        // A null token removes every pending callback and message, so no deferred adapter task
        // runs after the document is closed below.
        mHandler.removeCallbacksAndMessages(null);
        settingsListeners.clear();
        // A failure to close is logged inside closeDocument and does not stop finishing.
        closeDocument();
        super.finish();
    }

    public View.OnClickListener clickListener = new ClickListenerImpl(this);

    public View.OnTouchListener touchListener = new TouchListenerImpl(this);

    public DrawerLayout.SimpleDrawerListener drawerListener = new DrawerListenerImpl(this);

    public BottomBar.Listener bottomBarCallback = new BottomBarCallbackImpl(this);

    public NaviView.Listener naviCallback = new NaviCallbackImpl(this);

    public EpubViewModel.Listener viewModelCallback = new ViewModelCallbackImpl(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled screens change nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 0 && data != null) {

            // The returned note id is attached to the returned page mark before the note is
            // opened.
            String markUuid = data.getStringExtra("noteId");

            PageMark pageMark = data.getParcelableExtra("pageMark");

            CBook book = data.getParcelableExtra("cBook");

            if (pageMark != null) {
                pageMark.setNoteId(markUuid);
                CReader.get().openNote(this, book, pageMark, 2);

                // The mark is stamped with the current time and the DEFAULT action, stored, and
                // the mark lists are reloaded so the views show it.
                pageMark.setTime(System.currentTimeMillis());
                pageMark.setAction(PageMark.Action.DEFAULT.ordinal());
                BookMarkStore.get(this).save(pageMark);
                viewModel.loadMarks();

                // 同步个人标记
                if (FeatureFlags.isSyncEnabled(viewModel)) {
                    // delayHandler later receives the sync result, which it stores with MODIFY
                    // (arg1 0) or answers with a reload (arg1 3).
                    PageMarkSyncer.of(this).sync(pageMark, delayHandler);
                }
            }
        } else if (requestCode == 2) {
            viewModel.loadMarks();
        } else if (requestCode == 6) {
            // Request code 6 is the one openFontSettings uses. Only a font id comes back, so the
            // font file is passed as null and compared against the current file.
            String font = data.getStringExtra("fontId");
            updateFontSettings(font, null);
            bottomBar.showFont();
        }
    }

    // 拦截返回键，更新书籍阅读数据，并延迟一秒关闭当前阅读器
    @Override
    public void onBackPressed() {
        // With the catalog loaded, the reading record is saved first, and CloseReaderObserver
        // handles the saved result. Before that, closing waits TOAST_SHOW_TIME (1000 ms) through
        // BackPressTask.
        if (viewModel.getState().isCatalogLoaded()) {
            CBook book = viewModel.getState().getBook();
            MediatorLiveData records =
                    viewModel.saveReadingRecord(CReader.get().getCallback().getUserId(), book.getPath());
            records.observe(this, new CloseReaderObserver(this, records));
        } else {
            mHandler.postDelayed(new BackPressTask(this), TOAST_SHOW_TIME);
        }
    }

    // 切换横竖屏调用
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // documentPager is null until initReader runs after permission is granted, so the
        // orientation switch is skipped then.
        LinearLayoutManager layoutManager = null;

        if (documentPager != null) {
            layoutManager = (LinearLayoutManager) documentPager.getLayoutManager();
        }

        // Portrait switches the layout manager to horizontal and landscape to vertical; other
        // orientation values change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                // 切换为竖屏时调用，横向布局
                if (layoutManager != null) {
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                }
            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE: {
                // 切换为横屏时调用，竖向布局
                if (layoutManager != null) {
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds content. The first
        // updateStatusBar call sees viewModel still null here, so it sets up the bars in day
        // style.
        CReader.get().getCallback().statisticalAnalysis();
        // 去掉阅读器标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        updateStatusBar(true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_reader_activity_epub);
        messageHandler = new ActivityMessageHandler(this);
        // The message handler and view model exist before the permission result, but views are
        // built only in initReader.
        viewModel = ViewModelProviders.of(this).get(EpubViewModel.class);

        // 获取存储权限
        RxPermissions rxPermission = new RxPermissions(this);
        // requestEach emits one result per requested permission. Only a granted result on a
        // still-running activity starts the reader; a denial shows a toast and leaves the screen
        // open without content.
        rxPermission.requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(permission -> {
            if (permission.granted) {
                // 获取权限
                if (!isFinishing()) {
                    initReader();
                }
            } else {
                if (!isFinishing()) {
                    Toast.makeText(EpubActivity.this, "获取\"存储空间\"权限失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // 清除引擎事件监听器, only if it is still this reader's: after onNewIntent the new reader
        // has set its own before this one is destroyed.
        if (EpubDocument.get().getOnEventListener() == eventListener) {
            EpubDocument.get().setOnEventListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (viewModel.getState().isCatalogLoaded()) {
            finish();
            startActivity((Intent) intent.clone());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus reapplies the status bar in the current style through
        // DisplayUtils.showStatusBar.
        updateStatusBar(false);
    }

    // 调试按钮点击
    public final void onDebugClick() {}

    /**
     * Views come first because PageRenderer needs floatView. The book is resolved only when
     * ReaderState has none; after recreation the retained state keeps its book and the preference
     * is not reloaded.
     */
    public final void initReader() {
        initViews();
        viewModel.setListener(viewModelCallback);
        pageRenderer = new PageRenderer(viewModel);
        pageRenderer.setFloatView(floatView);
        pageRenderer.setListener(renderListener);

        // 尚未加载书籍时，从启动参数中获取书籍
        if (viewModel.getState().getBook() == null) {
            CBook cBook = null;
            // A data URI is resolved to a file path. Otherwise the CBook comes from the cBook
            // extra.
            Uri uri = getIntent().getData();
            if (uri != null) {
                String filePath = UriUtils.getPath(this, uri);
                if (filePath != null) {
                    // 根据文件名获取书籍格式
                    int index = filePath.lastIndexOf(".");
                    if (index >= 0) {
                        String format = filePath.substring(index);
                        BookFormat bf = BookFormat.fromExtension(format);
                        // Only formats that BookFormat reports as EPUB, PDF or TXT are accepted;
                        // an unknown extension (null) finishes the activity too.
                        if (bf == null || !bf.isEpub() && !bf.isPdf() && !bf.isTxt()) {
                            ToastUtils.show(this, "\u6b64\u683c\u5f0f\u6682\u4e0d\u652f\u6301");
                            finish();
                            return;
                        }

                        cBook = new CBook();
                        cBook.setFormat(bf);
                        cBook.setPath(filePath);
                        cBook.setName(uri.getLastPathSegment());
                    }
                }
            } else {
                cBook = getIntent().getParcelableExtra("cBook");
            }

            viewModel.getState().setBook(cBook);
            // The book is stored before the check, so a null book or one without a file is
            // recorded in state before finishing.
            if (cBook == null || cBook.getFile() == null) {
                ToastUtils.show(this, "\u6587\u4ef6\u4e0d\u5b58\u5728");
                finish();
                return;
            }

            // 关闭已打开的文档
            boolean success = closeDocument();

            if (!success) {
                finish();
                return;
            }

            observeViewModel();
            // The engine reports layout events to eventListener; onDestroy removes it only while
            // it is still this one.
            EpubDocument.get().setOnEventListener(eventListener);
            // Loading the preference is the first request on a fresh start. applyPreference later
            // builds the settings and goes on to the reading record.
            loadPreference();
        } else {
            observeViewModel();
            EpubDocument.get().setOnEventListener(eventListener);
        }

        // The debug button is always hidden.
        debugButton = findViewById(R.id.btn_debug);
        debugButton.setVisibility(View.GONE);
        debugButton.setOnClickListener(v -> onDebugClick());
    }

    public final void updateStatusBar(boolean creating) {
        // Each link is null-checked because onCreate calls this before viewModel is assigned. A
        // settings style of 3 selects the night bar colours, matching setBookMarkMode's night
        // value.
        boolean night = viewModel != null && viewModel.getState() != null &&
                viewModel.getState().getSettings() != null && viewModel.getState().getSettings().getStyle() == 3;
        if (creating) {
            DisplayUtils.setUpBars(this, night);
        } else {
            DisplayUtils.showStatusBar(this, false, night);
        }
    }

    public CatalogViewCallback.Listener catalogCallback = new CatalogCallbackImpl(this);

    public DashViewCallback.Listener dashCallback = new DashCallbackAdapter(this);

    public BookmarkViewCallback.Listener bookmarkCallback = new BookmarkCallbackImpl(this);

    public PageItemCallback pageItemCallback = new PageItemCallbackImpl(this);

    public PullDownBookMarksView.Listener pullListener = new PullToMarkListener(this);

    /**
     * countPages may return null, and then no chapter list is observed. ChapterListObserver
     * receives both itself and the LiveData it is attached to.
     */
    public final void observeChapters() {
        // 获取目录
        MediatorLiveData chapterLiveData = viewModel.countPages();
        if (chapterLiveData != null) {
            chapterLiveData.observe(this, new ChapterListObserver(this, chapterLiveData));
        }
    }

    /**
     * The preference is looked up for the user id from CReader's callback, and PreferenceObserver
     * receives the result.
     */
    public final void loadPreference() {
        MediatorLiveData preference =
                viewModel.getPreference(CReader.get().getCallback().getUserId());
        preference.observe(this, new PreferenceObserver(this, preference));
    }

    /**
     * Saves the reading record without closing; onBackPressed uses the same request with
     * CloseReaderObserver instead.
     */
    public final void saveReadingRecord() {
        CBook book = viewModel.getState().getBook();
        MediatorLiveData records =
                viewModel.saveReadingRecord(CReader.get().getCallback().getUserId(), book.getPath());
        records.observe(this, new RecordSavedObserver(this, records));
    }

    public PageRenderer pageRenderer;

    public RenderListenerBase renderListener = new RenderListener(this);

    public ReaderEventCallback eventListener = new ReaderEventListener(this);

    /**
     * RecyclerView does not accept adapter notifications while it computes a layout. In that case
     * the refresh is posted as RefreshTask to run after the current pass.
     */
    public final void refreshPagesAfterLayout() {
        if (documentPager.isComputingLayout()) {
            mHandler.post(new RefreshTask(this));
        } else {
            notifyVisibleItemsChanged();
        }
    }

    /**
     * Checked and set by onSettingsChanged. While it is true, later calls return before reading or
     * changing any settings.
     */
    public boolean settingsNotifying = false;

    /**
     * Moves the pending settings into the current settings, resets the reader when they change the
     * layout, and asks the view model to apply them. SettingsObserver handles the result.
     */
    public final void onSettingsChanged() {
        ReaderState state = viewModel.getState();

        // Proceeds only while settings are pending. Callers such as onCatalogLoaded and onPageUpdated
        // route here when it is set.
        if (!state.hasPendingSettings()) {
            return;
        }

        Log.i("EPUB_READER", "notify settings changed");

        // The drawer is closed and locked whenever settings are pending, even when the reader is
        // not visible and nothing is applied yet.
        closeDrawerAndLock();

        // Settings are applied only while viewModel.getVisibility() reports the reader as VISIBLE.
        if (viewModel.getVisibility() != View.VISIBLE) {
            return;
        }

        Log.i("EPUB_READER", "notify settings changed execute");

        if (settingsNotifying) {
            return;
        }

        settingsNotifying = true;

        ReaderSettings oldSettings = state.getSettings();
        final ReaderSettings newSettings = state.getPendingSettings();

        // A copy is stored so the current settings do not share an object with the pending
        // instance read above.
        state.setSettings(newSettings.copy());
        // The staged settings are now the current ones, so they no longer wait.
        state.setPendingSettings(null);

        // needsRelayout chooses between a full reset of pages and catalog and only redrawing the
        // existing pages.
        boolean needReload = ReaderSettings.needsRelayout(oldSettings, newSettings);

        if (needReload) {
            // Clearing both flags makes navigation and onReaderEvent treat the book as not laid
            // out until the engine finishes again.
            state.setCatalogLoaded(false);

            state.setPaginated(false);

            // 注册状态变更，现在是排版
            state.setEvent(ReaderEvent.started());

            // 清空目录
            state.getCatalog().clear();

            // 强制刷新目录中的页码
            Bookmark bookmark = state.getPosition();
            if (bookmark != null) {
                // A page number of 0 makes navigateToBookmark look the page up again through
                // applyBookmark, and makes rebuildPageList clamp to the chapter's first page.
                bookmark.pageNumber = 0;
            }

            // 重置状态
            currentPage = null;
            currentCatalog = null;
            currentBookmark = null;

            // 强制更新定位状态
            state.forgetKnownPages();

            bottomBar.clearPosition();

            // 清空列表
            if (documentPager.isComputingLayout()) {
                mHandler.post(new ApplySettingsTask(this));
            } else {
                // The old count is read before the list is replaced so the removal notice covers
                // exactly the previous items.
                int count = pageAdapter.getItemCount();
                pageAdapter.setItems(new ArrayList<Resource<PageData>>());
                pageAdapter.notifyItemRangeRemoved(0, count);
            }

            // 更新空页面遮罩
            updateEmptyCover();
        } else {
            // 重新计算页码，重新创建页面
            for (int i = 0; i < pageAdapter.getItemCount(); i++) {
                PageData pageData = pageAdapter.getItem(i).getData();
                Bitmap bitmap = pageData.getBitmap();
                pageData.setBitmap(null);
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }

            notifyDataChanged();
        }

        // Copies are passed so the view model cannot change the state's settings objects through
        // these references.
        MediatorLiveData records =
                viewModel.applySettings(oldSettings.copy(), newSettings.copy());
        records.observe(this, new SettingsObserver(this, records));
    }

    /**
     * All five streams are bound to this activity's lifecycle, so the observers stop when it is
     * destroyed.
     */
    public final void observeViewModel() {
        // 当前阅读页面状态监听
        viewModel.getChapterChanges().observe(this, chapterObserver);
        viewModel.getMarkLists().observe(this, bookmarkObserver);
        viewModel.getDrawnPages().observe(this, pageObserver);

        viewModel.getBookLoading().observe(this, loadObserver);
        viewModel.getPagerSizes().observe(this, sizeObserver);
    }

    /**
     * Locked open, the drawer cannot be swiped shut; closeDrawerAndLock closes it and restores the
     * closed lock.
     */
    public final void openNavigationDrawer() {
        drawerLayout.openDrawer(Gravity.START);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    // 通知数据源已修改
    public final void notifyDataChanged() {
        // Uses the same deferral as refreshPagesAfterLayout; ListUpdateTask repeats the full
        // notification later.
        if (documentPager.isComputingLayout()) {
            mHandler.post(new ListUpdateTask(this));
        } else {
            pageAdapter.notifyDataSetChanged();
        }
    }

    public final void schedulePageUpdate() {
        // Always posted, even when no layout is running, so PageUpdateTask runs after the current
        // message.
        mHandler.post(new PageUpdateTask(this));
    }

    public final void showBookmarkPopupWindow() {
        // Looks up a mark for currentPage among the bookmark view's marks. A found mark makes the
        // menu item delete it; otherwise the item adds one.
        final BookMarkManager markManager = BookMarkManager.get();

        LayoutInflater inflater = LayoutInflater.from(this);
        View viewPopWindow = inflater.inflate(R.layout.lib_reader_epub_bookmark_popupwindow, null);

        PopupWindow popupWindow = new PopupWindow(viewPopWindow,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty BitmapDrawable background together with outside-touchable lets a touch outside
        // dismiss the popup. Not being focusable keeps key input with the reader.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

        TextView markTv = viewPopWindow.findViewById(R.id.markTv);

        BookMarks bookMarks = markManager.findMark(currentPage, naviView.getBookmarkView().getMarkList());

        if (bookMarks != null) {
            // The found mark gets the book path attached before BookmarkMenuClickListener acts on
            // it.
            bookMarks.setBook(viewModel.getState().getBook().getPath());
            markTv.setText(getResources().getString(R.string.lib_reader_menu_del_bookmark));
        } else {
            markTv.setText(getResources().getString(R.string.lib_reader_menu_add_bookmark));
        }

        markTv.setOnClickListener(new BookmarkMenuClickListener(this, bookMarks, markManager, popupWindow));
        // Shown at the window's top right, 70 dp down, through the window of rightButton.
        popupWindow.showAtLocation(rightButton, Gravity.TOP | Gravity.RIGHT, 0,
                DisplayUtils.dpToPx(EpubActivity.this, 70));
    }

    /**
     * Status-only update for a chapter: onChapterLoadedInPage changes at most one FILE item. It is
     * deferred as ChapterUpdateTask while the pager computes a layout.
     */
    public final void onChapterUpdated(Resource<Chapter> carrier) {
        if (documentPager.isComputingLayout()) {
            mHandler.post(new ChapterUpdateTask(this, carrier));
        } else {
            onChapterLoadedInPage(carrier);
        }
    }

    /**
     * Full handling of a laid-out chapter: onChapterLoaded records its page count and rebuilds the
     * list. It is deferred as ChapterLoadTask during layout.
     */
    public final void onChapterLoadedSafely(Resource<Chapter> carrier) {
        if (documentPager.isComputingLayout()) {
            mHandler.post(new ChapterLoadTask(this, carrier));
        } else {
            onChapterLoaded(carrier);
        }
    }

    /**
     * A page state change goes to onPageUpdated, or is posted as PageStateTask while the pager
     * computes a layout.
     */
    public final void onPageStateChanged(Resource<PageData> carrier) {
        if (documentPager.isComputingLayout()) {
            mHandler.post(new PageStateTask(this, carrier));
        } else {
            onPageUpdated(carrier);
        }
    }

    /**
     * A built catalog goes to onCatalogLoaded, or is posted as CatalogUpdateTask while the pager
     * computes a layout.
     */
    public final void updateCatalog(CatalogSource catalog) {
        if (documentPager.isComputingLayout()) {
            mHandler.post(new CatalogUpdateTask(this, catalog));
        } else {
            onCatalogLoaded(catalog);
        }
    }

    /**
     * Dropped, not deferred, while a layout is being computed. The last visible position is the
     * reference, so with pages 4 and 5 partly visible this targets 4. -1 means nothing is laid
     * out.
     */
    public final void scrollToPrevPage(boolean smooth) {
        if (documentPager.isComputingLayout()) {
            return;
        }

        LinearLayoutManager layoutManager =
                (LinearLayoutManager) documentPager.getLayoutManager();

        int targetPosition = layoutManager.findLastVisibleItemPosition();

        if (targetPosition != -1) {
            scrollToPage(targetPosition - 1, smooth);
        }
    }

    /**
     * With pages 4 and 5 partly visible this targets 6. A target past the end is ignored by
     * scrollToPage's range check, but the bookmark refresh is still scheduled.
     */
    public final void scrollToNextPage(boolean smooth) {
        if (documentPager.isComputingLayout()) {
            return;
        }

        LinearLayoutManager layoutManager =
                (LinearLayoutManager) documentPager.getLayoutManager();

        int targetPosition = layoutManager.findLastVisibleItemPosition();

        if (targetPosition != -1) {
            scrollToPage(targetPosition + 1, smooth);
        }
    }

    public final void showBookMarks(BookMarks mark) {
        // A null mark hides the header and ribbon; any mark shows them. The follow-up ScrollTask
        // runs after 20 ms.
        bookMarksView.setMark(mark);
        setBookMarkVisible(mark == null ? false : true, 20);
    }

    public final void setBookMarkMode(int mode) {
        bookMarksView.setStyle(mode);
        // Mode 3 uses the night text colour for the pull-down tip, matching the night style check
        // in updateStatusBar.
        if (mode == 3) {
            headTipsView.setTextColor(getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color_night));
        } else {
            headTipsView.setTextColor(getResources().getColor(R.color.lib_reader_pull_down_bookmark_text_color));
        }
    }

    /**
     * Attached to documentPager in initViews.
     */
    public RecyclerView.OnScrollListener scrollListener = new PageScrollListener(this);

    /**
     * 用户当前阅读的页面数据
     */
    public PageData currentPage;

    public final void setBookMarkVisible(boolean isVisible, int delayTime) {
        // Showing hides the tip text and sets the add icon. Hiding uses INVISIBLE so the header
        // keeps its space.
        if (isVisible) {
            headerContainer.setVisibility(View.VISIBLE);
            headTipsView.setVisibility(View.GONE);
            markIconView.setVisibility(View.VISIBLE);
            markIconView.setImageResource(R.mipmap.lib_reader_header_bookmark_add_icon);
        } else {
            headerContainer.setVisibility(View.INVISIBLE);
            markIconView.setVisibility(View.INVISIBLE);
        }
        pageAdapter.showRibbon(selectedPosition, isVisible);
        // ScrollTask runs on delayHandler after delayTime milliseconds, so initViews must have
        // created that handler.
        delayHandler.postDelayed(new ScrollTask(this), delayTime);
    }

    public final void notifyVisibleItemsChanged() {
        bottomBar.showPage();


        // Marks one item before the first visible position through one after lastVisibleItem,
        // clamped to the list. Example: first visible 3 in 10 items gives start 2, lastVisibleItem
        // 3+1=4, end 4, so 3 items change.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) documentPager.getLayoutManager();

        // 更新页码标注和悬浮状态
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (firstVisibleItem != RecyclerView.NO_POSITION) {
            int start = firstVisibleItem - 1;
            if (start < 0) {
                start = 0;
            }

            lastVisibleItem ++;
            int end = lastVisibleItem >= pageAdapter.getItemCount() ?
                    pageAdapter.getItemCount() - 1 : lastVisibleItem;

            // 更新所有可见Item
            pageAdapter.notifyItemRangeChanged(start, end - start + 1);
        }
    }

    public final void updateCurrentPage() {
        // 更新当前阅读页面
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) documentPager.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // Both positions must be valid indices. Otherwise, as before the first layout, the
        // previous currentPage is kept.
        if (firstVisibleItem != -1 &&
                firstVisibleItem < pageAdapter.getItemCount() &&
                lastVisibleItem != -1 &&
                lastVisibleItem < pageAdapter.getItemCount()) {
            currentPage = pageAdapter.getItem(firstVisibleItem).getData();
        }
    }

    public final boolean closeDocument() {
        // Every Throwable is caught and logged so callers get false instead of a crash. initReader
        // finishes on false; finish ignores the result.
        try {
            Log.i("EPUB_READER", "close document");
            EpubDocument.get().closeDocument();
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    public void initViews() {
        // delayHandler is created first because the pull-down view's listener and
        // setBookMarkVisible post to it.
        delayHandler = new BookmarkHandler(this);
        bookMarksView = findViewById(R.id.dropdown_bookmark_view);
        headerContainer = findViewById(R.id.headerContentContainer);
        headTipsView = findViewById(R.id.headTipsTv);
        markIconView = findViewById(R.id.markIconIv);
        bookMarksView.setPullListener(pullListener);

        floatView = findViewById(R.id.floatView);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(drawerListener);
        drawerLayout.setOnTouchListener(touchListener);

        pageContainer = findViewById(R.id.page_container);

        toolbar = findViewById(R.id.toolbar);
        placeHolderView = findViewById(R.id.place_holder_view);

        leftButton = toolbar.findViewById(R.id.ib_left);
        leftButton.setOnClickListener(clickListener);

        titleView = toolbar.findViewById(R.id.tv_title);
        titleView.setVisibility(View.GONE);

        rightButton = toolbar.findViewById(R.id.ib_right);
        rightButton.setOnClickListener(clickListener);

        bottomBar = findViewById(R.id.bottom_bar);
        // Settings listeners are registered in this order, bottom bar first and settingsCallback
        // last, which is the order notifySettingsChanged calls them.
        addSettingsListener(bottomBar.getOnSettingsChangedListener());
        bottomBar.setBottomBarCallback(bottomBarCallback);

        naviView = findViewById(R.id.navigation_view);
        naviView.setNavigationViewCallback(naviCallback);
        addSettingsListener(naviView.getOnSettingsChangedListener());
        addSettingsListener(naviView.getCatalogView().getOnSettingsChangedListener());
        addSettingsListener(naviView.getBookmarkView().getOnSettingsChangedListener());
        addSettingsListener(naviView.getDashView().getOnSettingsChangedListener());

        naviView.getCatalogView().setCatalogViewCallback(catalogCallback);
        naviView.getDashView().setOnDashViewCallBack(dashCallback);
        naviView.getBookmarkView().setBookmarkViewCallback(bookmarkCallback);

        // Both callbacks are told about every bookmark page lookup result in onBookmarkPageFound
        // and onBookmarkPageNotFound.
        calcPageCallbacks.add(naviView.getBookmarkView().getCalcPageNumberCallback());
        calcPageCallbacks.add(naviView.getDashView().getCalcPageNumberCallback());

        documentPager = findViewById(R.id.document_pager);
        documentPager.setOnSizeChangedListener(sizeChangedListener);
        // One page per item, scrolled sideways, with PagerSnapHelper stopping on whole pages. Only
        // one off-screen view is kept in the item cache, which limits how many page views are held
        // at once.
        documentPager.setLayoutManager(new PagerLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        documentPager.setHasFixedSize(true);

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(documentPager);

        documentPager.setItemViewCacheSize(1);

        pageAdapter = new PageAdapter(this);
        // The adapter reads the shared ReaderState directly, so state changes show on its next
        // bind.
        pageAdapter.setState(viewModel.getState());
        pageAdapter.setCallback(pageItemCallback);
        documentPager.setAdapter(pageAdapter);

        documentPager.addOnScrollListener(scrollListener);
        // Zero durations and no change animations make a page's bitmap swap in notifyItemChanged
        // appear at once, without a crossfade.
        documentPager.getItemAnimator().setAddDuration(0);
        documentPager.getItemAnimator().setChangeDuration(0);
        documentPager.getItemAnimator().setMoveDuration(0);
        documentPager.getItemAnimator().setRemoveDuration(0);

        RecyclerView.ItemAnimator itemAnimator = documentPager.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)itemAnimator).setSupportsChangeAnimations(false);
        }


        emptyCover = findViewById(R.id.empty_cover);
        // The cover starts visible because the adapter is still empty; updateEmptyCover hides it
        // once pages exist.
        emptyCover.setVisibility(View.VISIBLE);
        emptyCover.setOnClickListener(clickListener);

        loadingView = findViewById(R.id.pb_loading);
        loadingView.setVisibility(View.GONE);
        messageView = findViewById(R.id.tv_message);
        messageView.setVisibility(View.GONE);

        // Under a translucent status bar the placeholder is sized to the status bar height, and
        // the bottom bar is padded when the navigation bar is translucent too.
        if (DisplayUtils.hasTranslucentStatusBar()) {
            int statusHeight = DisplayUtils.getStatusBarHeight(this);

            ViewGroup.LayoutParams lp = placeHolderView.getLayoutParams();
            // Placeholder params are created when the view has none, so the height can always be
            // applied.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            }
            lp.height = statusHeight;

            placeHolderView.setLayoutParams(lp);

            if (DisplayUtils.hasTranslucentNavigation(this)) {
                // 设置底部工具栏多余占位空间
                int offsetHeight = DisplayUtils.getNavigationBarHeight(this);
                bottomBar.setPlaceHolderViewHeight(offsetHeight);
            }
        }

        // Both bars start hidden; toolbarController switches them later, and ToolbarCallbackImpl
        // receives its notifications.
        toolbar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        toolbarController = new ToolbarController(this, toolbar, bottomBar);
        toolbarController.setListener(new ToolbarCallbackImpl(this));

        addSettingsListener(settingsCallback);
    }

    /**
     * Returns true as soon as any link from currentPage to its bookmark or chapter is missing, or
     * the chapter has zero pages. The short-circuit order keeps later calls from seeing null.
     */
    public final boolean isMarkListEmpty() {
        return currentPage == null || currentPage.getCatalog() == null ||
                currentPage.getCatalog().bookmark == null ||
                currentPage.getChapter() == null ||
                currentPage.getChapter().getPageCount() == 0;
    }

    /**
     * 设置文档相关参数
     */
    public void applyPreference(Preference preference) {
        final ReaderState state = viewModel.getState();
        state.setPreference(preference);
        int fontSize = DeviceUtils.defaultFontSize();
        int brightness = 0;
        try {
            // The system brightness of 0–255 is scaled to a percentage: 128 gives (128/255)*100 ≈
            // 50.2, truncated to 50. If the read fails, 60 is used.
            brightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);

            brightness = (int) ((brightness / 255f) * 100);
        } catch (Exception e) {
            e.printStackTrace();
            brightness = 60;
        }

        String fontFamily = null;
        String fontFile = null;
        int styleMode = 0;
        // A non-null preference overrides style, font size, brightness and fonts, so the system
        // brightness above only matters without one.
        if (preference != null) {
            styleMode = preference.getStyle();
            fontSize = preference.getFontSize();
            brightness = preference.getBrightness();
            fontFamily = preference.getFontFamily();
            fontFile = preference.getFontFile();
        }

        // 文档设置项
        ReaderSettings settings = new ReaderSettings();
        settings.setFontFamily(fontFamily);
        settings.setFontFile(fontFile);
        settings.setStyle(styleMode);
        // Page and text colours are derived from the style value, not stored in the preference.
        settings.setBackground(ReaderSettings.pageColorOf(getApplicationContext(), settings.getStyle()));
        settings.setTextColor(ReaderSettings.textColorOf(getApplicationContext(), settings.getStyle()));
        settings.setFontSize(fontSize);
        settings.setBrightness(brightness);
        settings.setDensity(getResources().getDisplayMetrics().density);
        // The pager's current size is used; View.getWidth and getHeight return 0 before the pager
        // has been laid out.
        settings.setWidth(documentPager.getWidth());
        settings.setHeight(documentPager.getHeight());

        // 设置文档排版页边距
        int paddingLeft = (int) getResources().getDimension(R.dimen.lib_reader_page_padding_left);
        int paddingTop = (int) getResources().getDimension(R.dimen.lib_reader_page_padding_top);
        // Right and bottom are coordinates, not padding. For example, width 1080 with a right
        // padding of 48 px gives a right edge of 1032.
        int paddingRight = settings.getWidth() - (int) getResources().getDimension(R.dimen.lib_reader_page_padding_right);
        int paddingBottom = settings.getHeight() - (int) getResources().getDimension(R.dimen.lib_reader_page_padding_bottom);

        settings.setRect(new Rect(paddingLeft, paddingTop, paddingRight, paddingBottom));

        // The settings take effect directly instead of going through pending settings, so no
        // relayout is requested here.
        state.setSettings(settings);
        state.setPendingSettings(null);
        notifySettingsChanged(viewModel.getState().getSettings());

        observeBookmarks();
    }

    public void addSettingsListener(SettingsListener listener) {
        // contains uses equals, so a listener equal to a registered one is not added a second
        // time.
        if (!settingsListeners.contains(listener)) {
            settingsListeners.add(listener);
        }
    }

    public void notifySettingsChanged(ReaderSettings settings) {
        for (SettingsListener listener : settingsListeners) {
            // Null entries, such as a view that returned no listener, are skipped.
            if (listener != null) {
                listener.onSettingsChanged(settings);
            }
        }
    }

    public final void observeBookmarks() {
        // Despite the method's name, this observes the reading record; RecordRestoreObserver gets
        // the result.
        MediatorLiveData bookmarkLiveData = viewModel.getReadingRecord();
        bookmarkLiveData.observe(this, new RecordRestoreObserver(this, bookmarkLiveData));
    }

    public final void restoreRecord(ReadingRecord record) {
        final ReaderState state = viewModel.getState();
        // 恢复加载页面
        if (record != null) {
            // The saved position is a Gson-serialised Bookmark. A null record or empty JSON leaves
            // the state's position as it was.
            String json = record.getJson();
            if (!StringUtils.isEmpty(json)) {
                Gson parser = new Gson();
                Bookmark bookmark = parser.fromJson(json, Bookmark.class);

                state.setPosition(bookmark);
            }
        }

        // The book is opened in every case, and BookOpenObserver receives the state to continue
        // from.
        MediatorLiveData data = viewModel.openBook();
        data.observe(this, new BookOpenObserver(this, data, state));
    }

    // 更新文档字体等排版设置参数
    public void updateFontSettings(String font, String fontPath) {
        // Changes only the font family and file. Example: current family A, nothing pending, font
        // B: a copy with B becomes pending and is applied at once if the catalog is loaded.
        // Otherwise it waits until onCatalogLoaded finds pending settings.
        final ReaderState state = viewModel.getState();
        ReaderSettings current = state.getSettings();
        ReaderSettings target = state.getPendingSettings();
        if (target == null) {
            //更新前后字体不一致的情况下重新排版
            if (!StringUtils.equals(current.getFontFamily(), font) ||
                    !StringUtils.equals(current.getFontFile(), fontPath)) {
                ReaderSettings copy = current.copy();
                copy.setFontFamily(font);
                copy.setFontFile(fontPath);
                state.setPendingSettings(copy);

                if (state.isCatalogLoaded()) {
                    onSettingsChanged();
                }
            }
        } else {
            //更新前后字体不一致的情况下更新待应用的设置
            if (!StringUtils.equals(current.getFontFamily(), font) ||
                    !StringUtils.equals(current.getFontFile(), fontPath)) {
                target.setFontFamily(font);
                target.setFontFile(fontPath);
            }

            if (state.isCatalogLoaded()) {
                onSettingsChanged();
            }
        }
    }

    public final void scrollToPage(int position, boolean smooth) {
        // Out-of-range positions do not scroll, for example -1 from scrollToPrevPage on the first
        // page. The bookmark update below is scheduled either way.
        if (position >= 0 && position < pageAdapter.getItemCount()) {
            if (smooth) {
                documentPager.smoothScrollToPosition(position);
            } else {
                documentPager.scrollToPosition(position);
            }
        }
        scheduleBookMarkUpdate(position);
    }

    public final void scheduleBookMarkUpdate(int position) {
        // Runs RenderCallback on delayHandler 150 ms later, after the scroll has had time to move.
        delayHandler.postDelayed(new RenderCallback(this), 150);
    }

    public final void loadChapter(Chapter chapter) {
        // Chapter loads are skipped while settings are pending, because pending settings will rebuild
        // the layout.
        if (viewModel.getState().hasPendingSettings()) {
            return;
        }

        // layoutChapter may return null, and then nothing is observed. ChapterLoadObserver
        // receives the LiveData it is attached to.
        MediatorLiveData pageLiveData = viewModel.layoutChapter(chapter);
        if (pageLiveData != null) {
            pageLiveData.observe(this, new ChapterLoadObserver(this, pageLiveData));
        }
    }

    /**
     * 章节请求完成
     */
    public final void onChapterLoadedInPage(Resource<Chapter> carrier) {
        // 更新章节
        Chapter chapter = carrier.getData();

        // 更新当前章节信息
        viewModel.setChapter(chapter.getIndex());
        if (viewModel.getState().getEvent().isFinished()) {
            observeChapters();
        }

        // 更新列表页中的章节
        for (int i = 0; i < pageAdapter.getItemCount(); i++) {
            Resource<PageData> item = pageAdapter.getItem(i);
            PageData pageData = item.getData();
            if (pageData == null) {
                continue;
            }

            // PAGE items are left alone; only an item still standing for the whole chapter
            // changes.
            if (pageData.getType() != PageData.PageType.FILE) {
                continue;
            }

            if (pageData.getChapter().getIndex() == chapter.getIndex()) {
                Resource<PageData> newItem =
                        Resource.of(carrier.getStatus(), pageData);
                pageAdapter.setItem(i, newItem);

                pageAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 章节加载完成后重建页面列表
     */
    public final void onChapterLoaded(Resource<Chapter> carrier) {
        // Records the chapter's page count in the catalog before the list is rebuilt from its
        // templates.
        Chapter chapter = carrier.getData();
        viewModel.setChapter(chapter.getIndex());
        if (viewModel.getState().getEvent().isFinished()) {
            observeChapters();
        }

        viewModel.getState().getCatalog().setPageCount(chapter.getIndex(), chapter.getPageCount());
        // A paginated state selects a full rebuild of the page list. Otherwise the view is rebuilt around
        // the current position.
        if (viewModel.getState().isPaginated()) {
            rebuildPageList();
        } else {
            restorePagePosition();
        }
    }

    /**
     * Rebuilds the list around one target page: its chapter, plus neighbouring chapters on each
     * side until a chapter's head item is FILE-typed or the book edge is reached. It scrolls to
     * the target there. Any exception is caught and logged, so a failure before setItems leaves
     * the adapter unchanged.
     */
    public final void restorePagePosition() {
        try {
            List<Resource<PageData>> newList = new ArrayList<>();
            // 目录列表，按章节索引
            final ReaderState state = viewModel.getState();
            CatalogSource catalog = state.getCatalog();

            int position = -1;

            Bookmark targetBookmark = null;

            // currentBookmark is used only if its page number is positive, its chapter's first
            // template is a PAGE, and the number is within the template count. Example: with 12
            // templates, page 12 is accepted and 13 falls back to the saved position.
            if (currentBookmark != null &&
                    currentBookmark.pageNumber > 0 &&
                    catalog.getChapters().get(currentBookmark.fileId).getPages().get(0).getType() == PageData.PageType.PAGE &&
                    currentBookmark.pageNumber <= catalog.getChapters().get(currentBookmark.fileId).getPages().size()) {
                targetBookmark = currentBookmark;

                currentCatalog = null;
                currentBookmark = null;
            }

            if (targetBookmark == null) {
                targetBookmark = state.getPosition();
            }

            PageData currentPage = null;

            // 检查当前页面是否已存在
            for (int i = 0; i < pageAdapter.getItemCount(); i++) {
                PageData pageData = pageAdapter.getItem(i).getData();
                if (pageData != null && pageData.getChapter().getIndex() == targetBookmark.fileId &&
                        pageData.getType() == PageData.PageType.PAGE &&
                        pageData.getNumber() == targetBookmark.pageNumber) {
                    currentPage = pageData;
                    position = i;
                    break;
                }
            }

            if (!catalog.getChapters().isEmpty()) {
                if (currentPage == null) {
                    // 页面不存在，按位置新建
                    currentPage = state.getCatalog().getChapters().get(targetBookmark.fileId).getPages().get(targetBookmark.pageNumber - 1);
                } else {
                    // A matching item is swapped for the catalog's current template for its
                    // chapter, so the rebuilt list holds catalog objects.
                    List<PageData> templates = catalog.getChapters().get(currentPage.getChapter().getIndex()).getPages();
                    // 处于章节阅读状态，根据位置替换目标页
                    if (currentPage.getType() == PageData.PageType.FILE) {
                        // 当前视图中的下一个Item
                        PageData nextPage = position + 1 < pageAdapter.getItemCount() ?
                                pageAdapter.getItem(position + 1).getData() : null;
                        // A FILE item followed by a PAGE item means the chapter's pages are
                        // already listed, so the last template is taken; otherwise the first.
                        if (nextPage != null && nextPage.getType() == PageData.PageType.PAGE) {
                            // 已进入以页为单位的翻页排版状态
                            currentPage = templates.get(templates.size() - 1);
                        } else {
                            currentPage = templates.get(0);
                        }
                    } else {
                        boolean modified = false;

                        // If the chapter has gone back to a single FILE template, it is used.
                        // Otherwise the template with the same page number is used, or the first
                        // one when none matches.
                        if (templates.get(0).getType() == PageData.PageType.FILE) {
                            currentPage = templates.get(0);
                        } else {
                            for (PageData pageData : templates) {
                                if (pageData.getNumber() == currentPage.getNumber()) {
                                    currentPage = pageData;
                                    modified = true;
                                    break;
                                }
                            }

                            if (!modified) {
                                currentPage = templates.get(0);
                            }
                        }
                    }
                }
            }

            // 目标页面在列表中的位置
            int cursor = 0;
            if (currentPage != null) {
                List<Resource<PageData>> pages = new ArrayList<>();

                // 先添加前续
                if (currentPage.getType() != PageData.PageType.FILE) {
                    // For a PAGE target, whole previous chapters are prepended one at a time while
                    // the list's head item is not FILE. Example: previous chapters paged, paged,
                    // FILE adds all three and stops at the FILE one. The first chapter also stops
                    // it.
                    PageData edge = currentPage;
                    do {
                        if (edge.getChapter().getIndex() - 1 >= 0) {
                            pages.clear();
                            List<PageData> templates = catalog.getChapters().get(edge.getChapter().getIndex() - 1).getPages();
                            for (PageData pageData : templates) {
                                pages.add(Resource.none(pageData));
                            }

                            newList.addAll(0, pages);
                            edge = templates.get(templates.size() - 1);
                        } else {
                            edge = null;
                        }
                    } while (edge != null && !newList.isEmpty() &&
                            newList.get(0).getData().getType() != PageData.PageType.FILE);
                } else {
                    // edge starts as the FILE-typed target, so this loop body does not run and no
                    // earlier chapters are added before a FILE target.
                    PageData edge = currentPage;
                    while (edge != null && edge.getType() != PageData.PageType.FILE) {
                        pages.clear();

                        if (edge.getChapter().getIndex() - 1 >= 0) {
                            List<PageData> templates = catalog.getChapters().get(edge.getChapter().getIndex() - 1).getPages();
                            for (PageData pageData : templates) {
                                pages.add(Resource.none(pageData));
                            }

                            newList.addAll(0, pages);

                            edge = templates.get(templates.size() - 1);
                        } else {
                            edge = null;
                        }
                    }
                }

                // 添加当前章节页面
                for (PageData pageData : currentPage.getChapter().getPages()) {
                    newList.add(Resource.none(pageData));
                }

                // cursor is the target's index. Example for a PAGE target: 5 prepended items plus
                // a 10-page chapter give size 15; page 4 gives 15 - (10 - 4) - 1 = 8, which is 5 +
                // 3, the fourth page.
                if (newList.size() <= 1) {
                    cursor = 0;
                } else {
                    if (currentPage.getType() == PageData.PageType.FILE) {
                        // For a FILE target, the last index is the chapter item just appended,
                        // since nothing follows it yet.
                        cursor = newList.size() - 1;
                    } else {
                        cursor = newList.size() - (currentPage.getChapter().getPageCount() - currentPage.getNumber()) - 1;
                    }
                }

                // 添加后续
                if (currentPage.getType() != PageData.PageType.FILE) {
                    PageData edge = currentPage;
                    do {
                        if (edge.getChapter().getIndex() + 1 < catalog.getChapters().size()) {
                            List<PageData> templates = catalog.getChapters().get(edge.getChapter().getIndex() + 1).getPages();
                            for (PageData pageData : templates) {
                                newList.add(Resource.none(pageData));
                            }

                            edge = templates.get(templates.size() - 1);
                        } else {
                            edge = null;
                        }
                    } while (edge != null && !newList.isEmpty() &&
                            newList.get(newList.size() - 1).getData().getType() != PageData.PageType.FILE);
                } else {
                    // As with the earlier FILE branch, edge starts FILE-typed, so no later
                    // chapters are added after a FILE target.
                    PageData edge = currentPage;
                    while (edge != null && edge.getType() != PageData.PageType.FILE) {
                        if (edge.getChapter().getIndex() + 1 < catalog.getChapters().size()) {
                            List<PageData> templates = catalog.getChapters().get(edge.getChapter().getIndex() + 1).getPages();
                            for (PageData pageData : templates) {
                                newList.add(Resource.none(pageData));
                            }

                            edge = templates.get(templates.size() - 1);
                        } else {
                            edge = null;
                        }
                    }
                }
            }

            pageAdapter.setItems(newList);
            pageAdapter.notifyDataSetChanged();

            // A cursor outside the new list is reset to 0. A non-zero cursor with a non-empty list
            // is also logged and shown in a long toast.
            if (cursor < 0 || cursor >= pageAdapter.getItemCount()) {
                // 界面不正常
                if (cursor != 0 && pageAdapter.getItemCount() != 0) {
                    String message = "position error : 1 current page : file id = " + currentPage.getChapter().getIndex() +
                            " page number = " + currentPage.getNumber() + " position = " + cursor + " adapter count = " + newList.size();
                    Log.e("EPUB_READER", message);
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                }
                cursor = 0;
            }

            if (pageAdapter.getItemCount() > 0) {
                // Scrolling jumps without animation and only when there are items, since position
                // 0 of an empty list does not exist.
                documentPager.scrollToPosition(cursor);
            }

            updateEmptyCover();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the header as setBookMarkVisible does. It always clears the ribbon on every
     * item and rebinds the whole list, and schedules no ScrollTask.
     */
    public final void showBookMarkHeader(boolean isVisible, int delayTime) {
        if (isVisible) {
            headerContainer.setVisibility(View.VISIBLE);
            headTipsView.setVisibility(View.GONE);
            markIconView.setVisibility(View.VISIBLE);
            markIconView.setImageResource(R.mipmap.lib_reader_header_bookmark_add_icon);
        } else {
            headerContainer.setVisibility(View.INVISIBLE);
            markIconView.setVisibility(View.INVISIBLE);
        }
        pageAdapter.showRibbonOnAll(false);
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * 加载目录
     */
    public final void loadCatalog(Catalog catalog) {
        // buildCatalog turns the engine catalog into the reader's CatalogSource;
        // CatalogLoadObserver receives it.
        MediatorLiveData live =
                viewModel.buildCatalog(catalog);
        live.observe(this, new CatalogLoadObserver(this, live));
    }

    /**
     * 加载完成回调
     */
    public final void onCatalogLoaded(CatalogSource catalogSource) {
        // onContentsShown is reported before the pending check, so it runs even when the catalog
        // is not yet applied.
        viewModel.onContentsShown();
        // Pending settings take priority, and the new catalog is not copied into state on this
        // path.
        if (viewModel.getState().hasPendingSettings()) {
            onSettingsChanged();
            return;
        }

        final ReaderState state = viewModel.getState();
        // Chapters and TOC are copied into the state's existing CatalogSource instance, not
        // replacing it.
        CatalogSource remoteSource = state.getCatalog();
        remoteSource.setChapters(catalogSource.getChapters());
        remoteSource.setToc(catalogSource.getToc());

        // 刷新目录列表
        naviView.getCatalogView().showEntries();

        // 更新书签章节索引
        if (currentCatalog != null) {
            // A pending navigation entry is looked up again in the new catalog, and its bookmark
            // becomes the navigation target. findEntry must return an entry here.
            currentCatalog =
                    remoteSource.findEntry(currentCatalog);
            currentBookmark = currentCatalog.bookmark;
        }

        // 依次更新页面中的相关界面项
        state.setCatalogLoaded(true);
        viewModel.setPosition(state.getPosition(), true);
        rebuildPageList();
        // 更新目录视图
        naviView.getCatalogView().markChapter();
        refreshBookMarksView();

        showGuideIfFirstRun();

        Log.i("EPUB_READER", "loadComplete");
    }

    public final void showGuideIfFirstRun() {
        // The guide opens only when it was never shown, which is the first-run case.
        if (GuideUtils.getShownCount(this) == 0) {
            Intent intent = new Intent(EpubActivity.this, com.elnoren.reader.epub.GuideActivity.class);
            // The guide opens without transition animations, through overridePendingTransition(0,
            // 0).
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    public final void deleteBookMarks(BookMarks bookmark) {
        // Deletion is stored as a mark with the DELETE action, not by removing it. It is synced
        // when syncing is enabled, and the pull-down view is cleared before the lists reload.
        bookmark.setAction(BookMarks.Action.DELETE.ordinal());
        BookMarkStore.get(EpubActivity.this).save(bookmark);

        if (FeatureFlags.isSyncEnabled(viewModel)) {
            BookmarkSyncer.of(EpubActivity.this).sync(bookmark, delayHandler);
        }
        bookMarksView.setMark((BookMarks) null);
        viewModel.loadMarks();
    }

    public final void openFontSettings(String font) {
        // Request code 6 returns through onActivityResult with a fontId extra.
        Intent intent = new Intent(EpubActivity.this, com.elnoren.reader.epub.FontSettingActivity.class);
        intent.putExtra("font_object_id", font);
        startActivityForResult(intent, 6);
    }

    public final void onReaderEvent(ReaderEvent event) {
        final ReaderState state = viewModel.getState();

        // Type 0 stores the event, clears the loaded and paginated flags, resets the bottom bar to
        // 0 of 0 and redraws.
        if (event.getType() == 0) {
            Log.i("EPUB_READER", event.toString());
            state.setEvent(event);
            state.setCatalogLoaded(false);
            state.setPaginated(false);

            bottomBar.setPosition(0, 0);
            refreshPagesAfterLayout();
        } else if (event.getType() == 3) {
            Log.i("EPUB_READER", event.toString());
            event.setProgress(100.0F);
            state.setEvent(event);

            refreshPagesAfterLayout();

            // When the catalog is not loaded yet, setFinishedEarly(true) records that the layout finished
            // early.
            if (state.isCatalogLoaded()) {
                if (!state.hasPendingSettings()) {
                    observeChapters();
                }
            } else {
                state.setFinishedEarly(true);
            }
        } else if (event.getType() == 5) {
            try {
                float progress = Float.parseFloat(event.getData());
                if (progress < 0) {
                    progress = 0;
                }

                if (progress > 100) {
                    progress = 100;
                }

                state.getEvent().setProgress(progress);
                long current = System.currentTimeMillis();
                // Redraws at most once per 200 ms. A progress update within 200 ms of the last one
                // changes the value without redrawing.
                if (current - lastUpdateTime > 200) {
                    lastUpdateTime = current;
                    // 更新进度
                    refreshPagesAfterLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getType() == 4) {
            // Type 4 is only stored; other types are ignored.
            state.setEvent(event);
        }
    }

    public final void updateEmptyCover() {
        // A null adapter counts as empty, so the cover also shows before initViews has created
        // one.
        if (pageAdapter == null || pageAdapter.getItemCount() == 0) {
            emptyCover.setVisibility(View.VISIBLE);
        } else {
            emptyCover.setVisibility(View.GONE);
        }
    }

    public final void applyBookmark(Bookmark bookmark) {
        final ReaderState state = viewModel.getState();
        // If findKnownPage returns a matching known bookmark, that bookmark's page number is reused and
        // no engine request is made.
        Bookmark duplicated = state.findKnownPage(bookmark);
        if (duplicated != null) {
            // The result is packed as [bookmark, page number], the layout onBookmarkPageFound
            // unpacks; the int is boxed to Integer.
            onBookmarkPageFound(Resource.success(new Object[]{bookmark, duplicated.pageNumber}));
            return;
        }

        // While settings are pending, no lookup is made, and no found or not-found callback
        // follows.
        if (!state.hasPendingSettings()) {
            MediatorLiveData pageLiveData = viewModel.findBookmarkPage(bookmark);
            if (pageLiveData != null) {
                pageLiveData.observe(this, new BookmarkLoadObserver(this, pageLiveData));
            }
        }
    }

    /**
     * Lists every page template of every chapter in catalog order and scrolls to the target's
     * index. The bottom bar gets that index and the total.
     */
    public final void rebuildPageList() {
        List<Resource<PageData>> newList = new ArrayList<>();
        final ReaderState state = viewModel.getState();

        // 目录列表，按章节索引
        CatalogSource catalog = state.getCatalog();

        PageData currentPage = null;

        Bookmark targetBookmark = null;
        // 书签页码有效时，按书签位置构建页面列表
        if (currentBookmark != null &&
                currentBookmark.pageNumber > 0 &&
                catalog.getChapters().get(currentBookmark.fileId).getPages().get(0).getType() == PageData.PageType.PAGE &&
                currentBookmark.pageNumber <= catalog.getChapters().get(currentBookmark.fileId).getPages().size()) {
            targetBookmark = currentBookmark;

            currentCatalog = null;
            currentBookmark = null;
        }

        if (targetBookmark == null) {
            targetBookmark = state.getPosition();
        }

        // Looks up the target page by 1-based page number in the chapter indexed by fileId, so
        // pageNumber 1 maps to template index 0. Without a position the first chapter is taken, and
        // a pageNumber of 0 or above the chapter's template count takes the nearest template.
        List<PageData> targetTemplates = catalog.getChapters().get(targetBookmark == null ? 0 : targetBookmark.fileId).getPages();
        currentPage = targetTemplates.get(targetBookmark == null ? 0
                : Math.max(1, Math.min(targetBookmark.pageNumber, targetTemplates.size())) - 1);
        // 目标页面在列表中的位置
        int position = 0;
        boolean found = false;

        // position counts the items before the first match and stays fixed after it. Example:
        // chapters with 3 and 4 templates, target chapter 1 page 2: 3 for chapter 0, 1 for page 1,
        // giving 4.
        for (Chapter chapter : catalog.getChapters()) {
            for (PageData pageData : chapter.getPages()) {
                newList.add(Resource.none(pageData));

                if (!found) {
                    if (chapter.getIndex() == currentPage.getChapter().getIndex() &&
                            pageData.getNumber() == currentPage.getNumber()) {
                        found = true;
                        continue;
                    }

                    if (!found) {
                        position++;
                    }
                }
            }
        }

        pageAdapter.setItems(newList);
        pageAdapter.notifyDataSetChanged();

        // If no template matches, position ends equal to the item count. With 7 items that is 7:
        // it is logged and shown in a toast, then reset to 0.
        if (position < 0 || position >= pageAdapter.getItemCount()) {
            if (position != 0 && pageAdapter.getItemCount() != 0) {
                String message = "position error : 2 current page : file id = " + currentPage.getChapter().getIndex() +
                        " page number = " + currentPage.getNumber() + " position = " + position + " adapter count = " + newList.size();
                Log.e("EPUB_READER", message);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }

            position = 0;
        }

        if (pageAdapter.getItemCount() > 0) {
            documentPager.scrollToPosition(position);
        }

        bottomBar.setPosition(position, pageAdapter.getItemCount());
        bottomBar.showPage();
        updateEmptyCover();
    }

    public final void refreshBookMarksView() {
        // currentPage is refreshed first so the mark lookup uses the page actually on screen.
        updateCurrentPage();
        BookMarks bookMarks = BookMarkManager.get().findMark(currentPage, naviView.getBookmarkView().getMarkList());
        bookMarksView.setMark(bookMarks);
        //设置页面上bookmark样式
        setBookMarkVisible(bookMarks != null, 150);
    }

    /**
     * 计算左侧点击区域
     */
    public final Rect computeLeftRect() {
        int width = 0;
        int height = 0;
        Rect rect = null;

        width = viewModel.getState().getSettings().getWidth();
        height = viewModel.getState().getSettings().getHeight();

        rect = new Rect(0, 0, width / 5, height);
        return rect;
    }

    /**
     * 计算右侧点击区域
     */
    public final Rect computeRightRect() {
        int width = 0;
        int height = 0;
        Rect rect = null;

        width = viewModel.getState().getSettings().getWidth();
        height = viewModel.getState().getSettings().getHeight();

        // Integer division comes before the multiply, so width 1081 gives 1081/5=216, times 4 is
        // 864: x 864 to 1081.
        rect = new Rect(width / 5 * 4, 0, width, height);
        return rect;
    }

    public final void onBookmarkPageFound(Resource<Object[]> carrier) {
        // carrier data is [bookmark, Integer page number], as applyBookmark builds it. The view
        // model is told the lookup ended before anything else.
        Bookmark bookmark = (Bookmark) carrier.getData()[0];
        viewModel.doneFindingPage(bookmark);

        // 页码无效时使用计算出的页码
        int fixedPageNumber = (Integer) carrier.getData()[1];
        // The looked-up number fills the bookmark only when it has none; a positive number is
        // kept.
        if (bookmark.pageNumber <= 0) {
            bookmark.pageNumber = fixedPageNumber;
        }

        final ReaderState state = viewModel.getState();
        // Recording the page lets the next applyBookmark for the same place skip the engine
        // request.
        state.addKnownPage(bookmark);

        // 当前更新书签完成
        if (currentBookmark != null &&
                currentBookmark.location(bookmark)) {
            // 定位到此书签
            navigateToBookmark(currentBookmark);
        }

        for (BookmarkChangeListener callback : calcPageCallbacks) {
            if (callback != null) {
                callback.onPageFound(bookmark);
            }
        }
    }

    /**
     * Lookup failed: a pending navigation for the same place is dropped, then the listeners are
     * told.
     */
    public final void onBookmarkPageNotFound(Resource<Object[]> carrier) {
        Bookmark bookmark = (Bookmark) carrier.getData()[0];
        viewModel.doneFindingPage(bookmark);

        // 移除的是待定位的书签时清除定位
        if (currentBookmark != null &&
                currentBookmark.location(bookmark)) {
            currentBookmark = null;
            currentCatalog = null;
        }

        for (BookmarkChangeListener callback : calcPageCallbacks) {
            if (callback != null) {
                callback.onPageNotFound(bookmark);
            }
        }
    }

    public final void navigateToBookmark(Bookmark bookmark) {
        // Ignored while settings are pending, with no deferral.
        if (viewModel.getState().hasPendingSettings()) {
            return;
        }

        // 已有页码
        if (bookmark.pageNumber > 0) {
            final ReaderState state = viewModel.getState();
            // Once paginated, the list already holds every page, so it scrolls to the matching
            // item. The target is cleared even when no item matches.
            if (state.isPaginated()) {
                // 滚动到指定页面
                for (int i = 0; i < pageAdapter.getItemCount(); i++) {
                    PageData pageData = pageAdapter.getItem(i).getData();
                    if (pageData != null && pageData.getChapter().getIndex() == bookmark.fileId &&
                            pageData.getNumber() == bookmark.pageNumber) {
                        scrollToPage(i, false);
                        break;
                    }
                }
                currentCatalog = null;
                currentBookmark = null;
                return;
            }

            // 文件及位置; the branches below go to currentBookmark, so it is this bookmark.
            currentBookmark = bookmark;
            Chapter chapter = state.getCatalog().getChapters().get(bookmark.fileId);

            // A chapter still standing as one FILE item must be laid out first. currentBookmark
            // stays set, and the chapter load's rebuild consumes it.
            if (chapter.getPages().get(0).getType() == PageData.PageType.FILE) {
                // 章节需要重新请求
                // 请求成功后，再定位到目标书签
                currentBookmark = bookmark;
                loadChapter(chapter);
            } else if (documentPager.isComputingLayout()) {
                // 当前正在更新中，等待
                mHandler.post(new BookmarkLoadTask(this));
            } else {
                // The chapter is paged and no layout is running, so the list is rebuilt around the
                // target now, then the target is cleared.
                restorePagePosition();
                currentCatalog = null;
                currentBookmark = null;
            }
        } else {
            // Without a page number, the page is looked up first; onBookmarkPageFound calls back
            // here once it matches currentBookmark.
            currentBookmark = bookmark;
            applyBookmark(bookmark);
        }
    }

    public final void loadPageIfNeeded(PageData page) {
        if (!viewModel.getState().hasPendingSettings()) {
            // drawPage may return null, and then nothing is observed. PageLoadObserver receives
            // the LiveData it is attached to.
            MediatorLiveData pageLiveData = viewModel.drawPage(page);
            if (pageLiveData != null) {
                pageLiveData.observe(EpubActivity.this, new PageLoadObserver(this, pageLiveData));
            }
        }
    }

    // 页面内容不可用时请求加载，返回是否发起了请求
    public final boolean requestPageContent(PageData page) {
        // A FILE page requests the chapter layout instead of a bitmap. A page with a live bitmap
        // needs nothing and returns false. Otherwise true is returned even when loadPageIfNeeded
        // skips the request because settings are pending.
        if (page.getType() == PageData.PageType.FILE) {
            loadChapter(page.getChapter());
            return true;
        }

        if (page.getBitmap() != null && !page.getBitmap().isRecycled()) {
            return false;
        }

        loadPageIfNeeded(page);
        return true;
    }

    public final void recyclePageSafely(PageData pageData) {
        // Bitmaps are recycled right away only when no layout is running; otherwise
        // RecyclePageTask does it later.
        if (!documentPager.isComputingLayout()) {
            recyclePageBitmap(pageData);
        } else {
            mHandler.post(new RecyclePageTask(this, pageData));
        }
    }

    public final void onPageLoaded(Resource<PageData> carrier) {
        // 安全的加载
        if (documentPager.isComputingLayout()) {
            mHandler.post(new PageLoadTask(this, carrier));
        } else {
            onPageItemChanged(carrier);
        }
    }

    public final void onPageUpdated(Resource<PageData> carrier) {
        PageData pageData = carrier.getData();
        if (pageData != null) {
            // 更新当前页面位置
            viewModel.announcePage(new PageLocation(pageData.getChapter().getIndex(), pageData.getNumber()));
        } else {
            return;
        }

        if (viewModel.getState().hasPendingSettings()) {
            onSettingsChanged();
            return;
        }

        // 更新当前
        for (int i = 0; i < pageAdapter.getItemCount(); i++) {
            PageData page = pageAdapter.getItem(i).getData();
            if (page == null) {
                continue;
            }

            // Items are matched on chapter index and page number. Only the first match is updated,
            // and a drawn one keeps SUCCESS: its LOADING can be told after the drawing.
            if (page.getChapter().getIndex() == pageData.getChapter().getIndex() && page.getNumber() == pageData.getNumber()
                    && (carrier.getStatus() != Resource.Status.LOADING || pageAdapter.getItem(i).getStatus() != Resource.Status.SUCCESS)) {
                Resource<PageData> newData = Resource.of(carrier.getStatus(), page);
                pageAdapter.setItem(i, newData);

                pageAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Applies a drawn page: announces its location, saves the reading position when it is the
     * current page, then copies the catalog and bitmap onto the adapter's matching item and marks
     * it SUCCESS.
     */
    public final void onPageItemChanged(Resource<PageData> carrier) {
        PageData pageData = carrier.getData();
        if (pageData != null) {
            // 更新当前页面位置
            viewModel.announcePage(new PageLocation(pageData.getChapter().getIndex(), pageData.getNumber()));

            final ReaderState state = viewModel.getState();
            // 更新当前页面的bookmark
            if (currentPage != null &&
                    currentPage.getChapter().getIndex() == pageData.getChapter().getIndex() &&
                    currentPage.getNumber() == pageData.getNumber() &&
                    pageData.getCatalog().bookmark != null) {
                // Only the page the user is on moves the saved reading position, and only when it
                // carries a bookmark.
                viewModel.setPosition(pageData.getCatalog().bookmark);
            }

            if (state.hasPendingSettings()) {
                onSettingsChanged();
                return;
            }
        }

        // 更新当前
        for (int i = 0; i < pageAdapter.getItemCount(); i++) {
            PageData page = pageAdapter.getItem(i).getData();
            // A null carrier payload skips every item, so nothing changes.
            if (page == null || pageData == null) {
                continue;
            }

            if (page.getChapter().getIndex() == pageData.getChapter().getIndex() && page.getNumber() == pageData.getNumber()) {
                // Data is copied onto the adapter's own PageData, which may not be the carrier's
                // instance, so the bound view sees the new bitmap.
                page.setCatalog(pageData.getCatalog());
                page.setBitmap(pageData.getBitmap());
                Resource<PageData> newData = Resource.success(page);
                pageAdapter.setItem(i, newData);
                pageAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public final void closeDrawerAndLock() {
        // Closes any open drawer and locks it closed, so swiping cannot reopen it.
        drawerLayout.closeDrawers();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Triggered by a page that still has a live bitmap. It keeps the bitmaps from one before the
     * first visible item to one after the last (two after when the last is 0) and recycles every
     * other one.
     */
    public final void recyclePageBitmap(PageData pageData) {
        Bitmap bitmap = pageData.getBitmap();
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                Log.i("EPUB_READER", String.format("recycle page : trigger item : %d/%d", pageData.getChapter().getIndex(), pageData.getNumber()));

                long time = System.currentTimeMillis();
                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) documentPager.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Visible positions are only logged, and only when both are valid indices.
                if (firstVisibleItem != -1 &&
                        firstVisibleItem < pageAdapter.getItemCount() &&
                        lastVisibleItem != -1 &&
                        lastVisibleItem < pageAdapter.getItemCount()) {
                    PageData first = pageAdapter.getItem(firstVisibleItem).getData();
                    PageData last = pageAdapter.getItem(lastVisibleItem).getData();

                    Log.i("EPUB_READER", String.format("recycle page : visible position : %d ~ %d [%d/%d ~ %d/%d]",
                            firstVisibleItem, lastVisibleItem, first.getChapter().getIndex(),
                            first.getNumber(), last.getChapter().getIndex(), last.getNumber()));
                }

                for (int i = 0; i < pageAdapter.getItemCount(); i++) {
                    // Example: first 5, last 5 keeps 4 to 6. First 0, last 0 keeps up to 2. With
                    // nothing laid out (both -1), the range is -2 to 0, so only item 0 keeps its
                    // bitmap.
                    if (i >= firstVisibleItem - 1 &&
                            i <= (lastVisibleItem == 0 ? lastVisibleItem + 2 : lastVisibleItem + 1)) {
                        PageData page = pageAdapter.getItem(i).getData();
                        if (page != null) {
                            Bitmap pageBitmap = page.getBitmap();
                            if (pageBitmap != null && !pageBitmap.isRecycled()) {
                                Log.i("EPUB_READER", String.format("recycle page : not recycle page : position = %d [%d/%d]", i, page.getChapter().getIndex(), page.getNumber()));
                            }
                        }
                        continue;
                    }

                    PageData page = pageAdapter.getItem(i).getData();
                    if (page != null) {
                        Bitmap pageBitmap = page.getBitmap();
                        // The bitmap is detached before recycling so the page is not drawn with a
                        // recycled bitmap and is redrawn when it is bound again.
                        page.setBitmap(null);
                        if (pageBitmap != null && !pageBitmap.isRecycled()) {
                            pageBitmap.recycle();
                            Log.i("EPUB_READER", String.format("recycle page : recycle page : position = %d [%d/%d]", i, page.getChapter().getIndex(), page.getNumber()));
                        }
                    }
                }

                Log.i("EPUB_READER", "recycle page time : " + (System.currentTimeMillis() - time));
            }
        }
    }

}
