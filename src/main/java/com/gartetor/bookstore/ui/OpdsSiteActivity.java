/*
 * Browses an OPDS catalog site as a stack of sliding list pages, and lets the user search it, log
 * in when the site asks, and download books to the shelf. onCreate builds the root page from the
 * library passed in the intent. loadSitePage and loadMore run OpdsLoader tasks that all share one
 * OpdsSiteInfo request object, while each page keeps its own state in a SearchHolder tagged onto
 * its view and list. viewStack holds the pages in order, switchPage animates between the top two,
 * and closeView releases a page and drops it. Logins are saved per site, keyed by the encoded site
 * URL, copied onto the request before each load, and matched by host before a book download.
 */
package com.gartetor.bookstore.ui;

import a.c.a.b.FileUnzipper;
import a.c.a.RouteManager;
import lib.core.ui.BaseActivity;
import lib.common.app.dialog.AlertDialogBuilder;
import common.core.dao.BookDao;
import common.reader.dao.ShelfDao;
import common.reader.download.error.DownloadException;
import a.c.k.Codec;
import a.c.k.FileUtil;
import app.core.reader.ReaderActions;
import a.d.a.c.DownloadTask;
import a.d.a.d.ItemClickListener;
import a.d.a.d.ShowAnimationListener;
import a.d.a.d.HideAnimationListener;
import a.d.a.d.RemoveViewTask;
import a.d.a.d.YesClickListener;
import a.d.a.d.NoClickListener;
import a.d.a.d.BookDownloadListener;
import a.d.a.d.GotoBookshelfListener;
import a.d.a.d.LoadMoreListener;
import a.d.a.d.MainHandler;
import a.d.a.d.DownloadReceiver;
import a.d.a.d.SiteGestureListener;
import a.d.a.d.SearchResultCallback;
import a.d.a.d.SitePageLoader;
import a.d.a.d.CoverLoadListener;
import a.d.a.d.SearchAdapterListener;
import a.d.a.d.HomeClickListener;
import a.d.a.d.SearchClickListener;
import a.d.a.d.SearchResultAdapter;
import a.d.a.d.PageLoader;
import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import app.common.stats.ActivityTracker;
import lib.core.base.util.StringUtils;
import lib.app.util.ToastUtil;
import lib.core.util.Logger;
import lib.app.util.UrlUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as the scroll listener for every page list and as the click listener for the search
 * and back buttons.
 */
public class OpdsSiteActivity
  extends BaseActivity
  implements AbsListView.OnScrollListener, View.OnClickListener
{
  public final String logTag = OpdsSiteActivity.class.getSimpleName();
  public final int detailRequestCode = 64;
  /**
   * Passed to startForResult in openSearch and matched in onActivityResult to pick up the chosen
   * search path.
   */
  public final int searchRequestCode = 512;
  public Context context;
  /**
   * The last SitePageLoader built by loadSitePage; onBackPressed stops it before leaving a
   * sub-page.
   */
  public PageLoader currentLoader;
  @Inject
  public SharedPreferences preferences;
  /**
   * Set through setCoverHash; copyCachedCover uses it to find the cached cover file.
   */
  public int coverHash;
  /**
   * The last credentials accepted in the login dialog, used to prefill the dialog the next time it
   * opens.
   */
  public String username;
  public String password;
  public OpdsLibraryInfo library;
  public GestureDetector gestureDetector;
  public Animation slideInAnim;
  public Animation slideOutAnim;
  public Animation scaleInAnim;
  public Animation scaleOutLeftAnim;
  /**
   * Set as searchRequest's handler; its holder is repointed to the newest page by loadSitePage and
   * loadMore.
   */
  public LoadHandler loadHandler = new LoadHandler();
  /**
   * Shared by every loader. It holds the site URL, the search URL, the credentials and the
   * next-page link, so only the most recently loaded page's next link is known.
   */
  public a.d.a.e.OpdsSiteInfo searchRequest;
  public a.d.a.a.SiteInfoDao siteInfoDao;
  public a.d.a.a.LoginInfoDao loginInfoDao;
  public SearchResultAdapter searchAdapter;
  /**
   * While true, switchPage does nothing; closeView resets it to false.
   */
  public boolean busy;
  /**
   * The page two below the top, hidden during a forward switch so that only the two animating
   * pages draw.
   */
  public View backView;
  public GestureRelativeLayout contentLayout;
  /**
   * Entry 0 is centerView, and the last entry is the visible page.
   */
  public ArrayList<View> viewStack;
  /**
   * Query markers that buildSearchUrl tries in this order; the text up to and including the first
   * one found is kept.
   */
  public String[] searchKeys = { "search=", "query=", "q=", "param=term=" };
  public View centerView;
  public TextView titleView;
  public ListView listView;
  public ImageView searchButton;
  public ImageView backButton;
  public View waitView;
  public final int thumbWidth = 62;
  public final int thumbHeight = 86;
  /**
   * When set, the next backward switch first closes each page below the top whose home button is
   * visible.
   */
  public boolean pendingClear;
  public FileCache imageLoader = FileCache.getInstance();
  @Inject
  public ShelfDao shelfDao;
  public DownloadCallback downloadCallback;
  public Handler mainHandler = new MainHandler(this);
  public a.c.e.a.BookDownloader downloadManager;
  /**
   * DownloadTask instances started by prepareBookDownload, removed by key in removeDownloadTask
   * and cancelled in onDestroy.
   */
  public List<DownloadTask> downloadTasks;
  public MessageHandler messageHandler;
  public BroadcastReceiver downloadReceiver = new DownloadReceiver(this);
  public AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
  @Inject
  public BookDao bookDao;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.context = this;
    setContentView(R.layout.opds_center);
    injectViews();
    // The stack starts with the root page alone, so back leaves the activity until a sub-page is
    // pushed.
    this.viewStack = new ArrayList();
    this.viewStack.add(this.centerView);
    this.slideInAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
    this.slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
    this.scaleInAnim = AnimationUtils.loadAnimation(this, R.anim.scale_in_left);
    this.scaleOutLeftAnim = AnimationUtils.loadAnimation(this, R.anim.scale_out_left);
    
    this.siteInfoDao = new a.d.a.a.SiteInfoDao(this.context);
    this.searchRequest = new a.d.a.e.OpdsSiteInfo();
    this.messageHandler = new MessageHandler();
    this.searchRequest.setHandler(this.loadHandler);
    
    // The "lib" extra must be present, or the next line fails. Its URL becomes the search URL, and
    // its logo URL becomes both the site URL and the first page address.
    this.library = ((OpdsLibraryInfo)getIntent().getParcelableExtra("lib"));
    lib.core.util.Logger.debug("site", this.library.getUrl() + " , " + this.library.getLogoUrl());
    this.searchRequest.setSearchUrl(this.library.getUrl());
    this.searchRequest.setSiteUrl(this.library.getLogoUrl());
    
    // Credentials saved for this site must be on the request before the first load.
    fillLoginFields();
    
    // The root holder is not pushed, because centerView is already on the stack. Tagging
    // centerView and its list lets getCurrentHolder and onScroll find the holder, and its wait
    // view is swapped for the activity's own progress view.
    SearchHolder holder = createHolder(false);
    this.centerView.setTag(holder);
    this.listView.setTag(holder);
    holder.waitView = this.waitView;
    this.titleView.setText(this.library.getName());
    
    ArrayList items = new ArrayList();
    SearchResultAdapter adapter = new SearchResultAdapter(this.context, items, R.layout.opds_search_book_list_item);
    holder.adapter = adapter;
    this.listView.setAdapter(adapter);
    
    // With newPage false the loader runs at once, and no page switch happens.
    loadSitePage(holder, this.library.getLogoUrl(), false, null);
    
    this.searchButton.setVisibility(View.VISIBLE);
    this.listView.setOnScrollListener(this);
    this.listView.setOnItemClickListener(this.itemClickListener);
    this.searchButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.gestureDetector = new GestureDetector(this, new SiteGestureListener(this, this));
    this.contentLayout.setGestureDetector(this.gestureDetector);
    
    // Listens for the completion broadcast that DownloadCallback.onCompleted sends; the receiver
    // is unregistered in onDestroy.
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.gartetor.xjwwezzqtsg.opds.downloaded");
    registerReceiver(this.downloadReceiver, filter);
    
    // Bound here and unbound in onDestroy; startBookDownload goes through it.
    this.downloadManager = new a.c.e.a.BookDownloader();
    this.downloadManager.bind(this);
    
    this.downloadTasks = new ArrayList();
  }
  
  /**
   * The title, search, back and list views are looked up inside centerView, while the content
   * layout and wait view come from the whole activity.
   */
  public final void injectViews()
  {
    this.contentLayout = ((GestureRelativeLayout)findViewById(R.id.subscriptionContentConter));
    this.centerView = findViewById(R.id.llContentCenter);
    this.titleView = ((TextView)this.centerView.findViewById(R.id.tvTitle));
    this.searchButton = ((ImageView)this.centerView.findViewById(R.id.btnSearch));
    this.searchButton.setVisibility(View.VISIBLE);
    this.backButton = ((ImageView)this.centerView.findViewById(R.id.btnBack));
    this.backButton.setVisibility(View.VISIBLE);
    this.listView = ((ListView)this.centerView.findViewById(R.id.lvContent));
    this.waitView = findViewById(R.id.pbContentWait);
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
  }
  
  /**
   * When no login is saved, both fields are cleared, so credentials from an earlier state can't
   * carry over to this load.
   */
  public void fillLoginFields()
  {
    OpdsLoginInfo login = getSavedLogin();
    if (login != null)
    {
      this.searchRequest.setUsername(login.getUsername());
      this.searchRequest.setPassword(login.getPassword());
    }
    else
    {
      this.searchRequest.setUsername(null);
      this.searchRequest.setPassword(null);
    }
  }
  
  /**
   * Pushes a new page with a fresh adapter. searchAdapter then always points at the newest results
   * page, which onResume and onFileReady refresh. The home button starts hidden, and that
   * visibility is what the pendingClear loop in switchPage tests.
   */
  public final SearchHolder createSearchView()
  {
    ArrayList items = new ArrayList();
    this.searchAdapter = new SearchResultAdapter(this.context, items, this.shelfDao, R.layout.opds_search_book_list_item, this.thumbWidth, this.thumbHeight);
    this.searchAdapter.setListener(new SearchAdapterListener(this));
    
    SearchHolder holder = createHolder(true);
    holder.homeButton.setVisibility(View.GONE);
    holder.homeButton.setOnClickListener(new HomeClickListener(this));
    holder.listView.setAdapter(this.searchAdapter);
    holder.searchButton.setOnClickListener(new SearchClickListener(this));
    holder.adapter = this.searchAdapter;
    holder.listView.setOnItemClickListener(this.itemClickListener);
    return holder;
  }
  
  /**
   * Returns true, after showing a toast, when no network is available, and false when one is.
   */
  public boolean checkNetwork()
  {
    boolean bool = UrlUtils.isNetworkAvailable(this.context);
    if (!bool) {
      ToastUtil.showNoNetwork(this.context);
    }
    return !bool;
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 1026562)
    {
      if (resultCode == RESULT_OK)
      {
        if (resultCode == RESULT_OK)
        {
          Book book = data.getParcelableExtra("book");
          String bookUrl = data.getStringExtra("bookUrl");
          // startBookDownload returns false for a book without an ssid, so the dialog appears only
          // once a download has started.
          if (startBookDownload(book, bookUrl)) {
            showAddedDialog(R.string.already_add_to_bookshelf);
          }
        }
      }
    }
    else if (requestCode == this.searchRequestCode)
    {
      if (resultCode == RESULT_OK)
      {
        String searchPath = data.getStringExtra("searchPath");
        if (searchPath != null)
        {
          // A non-null path opens a new results page and slides it in. The title is then set on
          // that page, which is now the top of the stack.
          SearchHolder holder = createSearchView();
          loadSitePage(holder, searchPath, true, null);
          
          getCurrentHolder().titleView.setText("搜索结果");
        }
      }
    }
  }
  
  @Override
  public void onBackPressed()
  {
    // With any sub-page open, back stops the current loader and slides the top page out instead of
    // closing the activity.
    if (this.viewStack.size() > 1)
    {
      if (this.currentLoader != null) {
        this.currentLoader.stop();
      }
      switchPage(false);
    }
    else
    {
      super.onBackPressed();
      overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }
  }
  
  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.btnSearch) {
      openSearch();
    } else if (v.getId() == R.id.btnBack) {
      onBackPressed();
    }
  }
  
  @Override
  public void onDestroy()
  {
    if (this.loginInfoDao != null) {
      this.loginInfoDao.close();
    }
    if (this.siteInfoDao != null) {
      this.siteInfoDao.close();
    }
    unregisterReceiver(this.downloadReceiver);
    // Only the latest download callback is unregistered, because each startBookDownload call
    // replaces downloadCallback.
    if (this.downloadCallback != null)
    {
      String ssid = String.valueOf(this.downloadCallback.book.ssid);
      this.downloadManager.removeListener(ssid, this.downloadCallback);
    }
    this.downloadManager.unbind();
    // Each tracked task that is still running is cancelled with interruption allowed.
    if ((this.downloadTasks != null) && (this.downloadTasks.size() > 0))
    {
      Iterator iterator = this.downloadTasks.iterator();
      while (iterator.hasNext())
      {
        DownloadTask task = (DownloadTask)iterator.next();
        if ((task != null) && (!task.isCancelled())) {
          task.cancel(true);
        }
      }
    }
    super.onDestroy();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Rebinds the newest results page's rows when the user returns to the activity.
    if (this.searchAdapter != null) {
      this.searchAdapter.notifyDataSetChanged();
    }
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {}
  
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Every page list carries its holder as a tag; a list without one is ignored.
    SearchHolder holder = (SearchHolder)view.getTag();
    if (holder == null) {
      return;
    }
    // Needs more than one row, and either a scroll away from the top or an item count, minus the
    // footer, equal to holder.total. For example, with total 20, 21 items including the footer,
    // first visible 0 and 21 visible, the next check passes and a load starts.
    if ((totalItemCount > 1) && ((firstVisibleItem > 0) || (totalItemCount - 1 == holder.total)))
    {
      // The last row must be visible and no load running. The flag is set before the call so that
      // later scroll events don't start a second load.
      if ((visibleItemCount + firstVisibleItem == totalItemCount) && (!holder.loading))
      {
        holder.loading = true;
        
        loadMore(holder);
      }
    }
  }
  
  public final void openSearch()
  {
    // Only sites whose request carries a search link get the search screen; others get a toast.
    if ((this.searchRequest != null) && (this.searchRequest.getSearchLink() != null))
    {
      Intent intent = new Intent();
      String searchUrl = buildSearchUrl(this.searchRequest.fetchSearchUrl());
      
      // The format URL built by buildSearchUrl reaches the search screen inside the library's
      // remark field.
      this.library.setRemark(searchUrl);
      intent.putExtra("lib", this.library);
      RouteManager.getInstance().startForResult(this.context, intent, this.searchRequestCode);
    }
    else
    {
      ToastUtil.show(this.context, "当前书源未提供搜索功能");
    }
  }
  
  public void startLoadThread(SearchHolder holder)
  {
    // Each call overwrites the message handler's single holder, so its replies act on the most
    // recent page.
    LoadThread thread = new LoadThread();
    thread.setHolder(holder);
    this.messageHandler.setHolder(holder);
    thread.setHandler(this.messageHandler);
    thread.start();
  }
  
  // Turns a search address into a format string with "%s" in place of the search terms.
  public String buildSearchUrl(String searchUrl)
  {
    // With no address given, the library URL is used instead, and null is returned if that is
    // missing too.
    if (searchUrl == null)
    {
      if (this.library.getUrl() == null) {
        return null;
      }
      searchUrl = this.library.getUrl();
    }
    if (0 <= searchUrl.indexOf("{searchTerms}")) {
      return searchUrl.replace("{searchTerms}", "%s");
    }
    for (int i = 0; i < this.searchKeys.length; i++) {
      if (0 <= searchUrl.indexOf(this.searchKeys[i])) {
        return searchUrl.substring(0, searchUrl.indexOf(this.searchKeys[i]) + this.searchKeys[i].length()) + "%s";
      }
    }
    return searchUrl + "%s";
  }
  
  public final void switchPage(boolean forward)
  {
    if (this.busy) {
      return;
    }
    // Needs at least two pages on the stack: top is the visible page and below is the one under
    // it.
    View top = this.viewStack.get(this.viewStack.size() - 1);
    View below = this.viewStack.get(this.viewStack.size() - 2);
    // backView changes only when three or more pages exist; with two, it keeps its earlier value.
    if (this.viewStack.size() >= 3) {
      this.backView = this.viewStack.get(this.viewStack.size() - 3);
    }
    if (forward)
    {
      if (this.backView != null) {
        this.backView.setVisibility(View.GONE);
      }
      top.setVisibility(View.VISIBLE);
      top.setPadding(0, 0, 0, 0);
      top.startAnimation(this.slideInAnim);
      this.slideInAnim.setAnimationListener(new ShowAnimationListener(this));
      
      below.startAnimation(this.scaleOutLeftAnim);
    }
    else
    {
      if (this.pendingClear) {
        // Closes pages below the top one by one, rereading the second entry after each closeView.
        // With [root, A, B, C] where A and B show the home button, going back from C closes B and
        // then A, and slides onto the first page whose home button is not visible.
        for (SearchHolder holder = (SearchHolder)below.getTag(); holder.homeButton.getVisibility() == View.VISIBLE; holder = (SearchHolder)below.getTag())
        {
          below.clearAnimation();
          closeView(below);
          below = this.viewStack.get(this.viewStack.size() - 2);
        }
        this.pendingClear = false;
      }
      top.clearAnimation();
      top.startAnimation(this.slideOutAnim);
      // The hide listener is handed the outgoing page.
      this.slideOutAnim.setAnimationListener(new HideAnimationListener(this, top));
      
      below.startAnimation(this.scaleInAnim);
    }
  }
  
  public void loadSitePage(SearchHolder holder, String url, boolean newPage, String relogin)
  {
    a.d.a.c.OpdsLoader loader = new a.d.a.c.OpdsLoader(this.context);
    
    // The cached site record is keyed by the encoded site URL. If it exists but has no search URL
    // yet, a LoadThread looks the URL up in the background.
    OpdsLibraryInfo cached = this.siteInfoDao.getLibraryInfo(Codec.encode(this.searchRequest.getSiteUrl()));
    if ((cached != null) && (StringUtils.isEmpty(cached.getUrl()))) {
      startLoadThread(holder);
    }
    // relogin, the holder and the cached record travel to the result callback.
    loader.setCallback(new SearchResultCallback(this, relogin, holder, cached));
    
    // Credentials are refreshed and the next link is cleared before the loader takes the shared
    // request, so an older page's next link can't be followed.
    fillLoginFields();
    this.searchRequest.setNextLink(null);
    loader.setSiteInfo(this.searchRequest);
    holder.loader = loader;
    
    this.loadHandler.setHolder(holder);
    Logger.debug(this.logTag, "load opds site path:" + url);
    // Wraps the loader and URL so that back can stop it.
    this.currentLoader = new SitePageLoader(this, loader, url);
    // For a new page only the slide-in happens here; the loader is executed directly only when
    // loading in place.
    if (newPage)
    {
      switchPage(true);
    }
    else
    {
      loader.execute(url);
    }
  }
  
  public void loadMore(SearchHolder holder)
  {
    // Loads only if the last page gave a next link with a URL. Otherwise nothing happens, and
    // holder.loading stays as onScroll set it.
    if ((this.searchRequest != null) && (this.searchRequest.getNextLink() != null) && (this.searchRequest.getNextLink().getUrl() != null))
    {
      // Shows the footer spinner and keeps the loader as moreLoader, so releaseHolder can cancel
      // it.
      holder.moreLayout.setVisibility(View.VISIBLE);
      a.d.a.c.OpdsLoader loader = new a.d.a.c.OpdsLoader(this.context);
      loader.setCallback(new LoadMoreListener(this, holder));
      holder.moreLoader = loader;
      fillLoginFields();
      loader.setSiteInfo(this.searchRequest);
      this.loadHandler.setHolder(holder);
      Logger.debug(this.logTag, "has more page!");
      loader.execute(this.searchRequest.getNextLink().getUrl());
    }
  }
  
  // Stops the holder's running loads and clears its list before the page is dropped.
  public void releaseHolder(SearchHolder holder)
  {
    // Only loaders that haven't finished are cancelled. Setting cancelled stops a LoadThread from
    // posting for this page.
    if ((holder.loader != null) && (!holder.loader.isFinished())) {
      holder.loader.cancel(true);
    }
    if ((holder.moreLoader != null) && (!holder.moreLoader.isFinished())) {
      holder.moreLoader.cancel(true);
    }
    if (holder.adapter != null) {
      holder.adapter.clear();
    }
    holder.loading = false;
    holder.waitView = null;
    holder.moreLayout = null;
    holder.cancelled = true;
    if (this.searchRequest != null) {
      this.searchRequest.setNextLink(null);
    }
  }
  
  public final String getBookSource(a.d.a.e.OpdsBook book)
  {
    // Returns the source link URL, or an empty string when the link or its URL is missing.
    return (book.getSourceLink() != null) && (book.getSourceLink().getUrl() != null) ? book.getSourceLink().getUrl() : "";
  }
  
  public final String getCoverUrl(a.d.a.e.OpdsBook book)
  {
    String url;
    // A missing cover link logs a warning and yields an empty string.
    if ((book.getCoverLink() == null) || (book.getCoverLink().getUrl() == null))
    {
      lib.core.util.Logger.warn(this.logTag, "error! book cover url is null!");
      url = "";
    }
    else
    {
      url = book.getCoverLink().getUrl();
    }
    return url;
  }
  
  /**
   * Inflates a sublist page with its own title, home, back, search, list and wait views, and gives
   * its list a hidden "more" footer.
   */
  public final SearchHolder createHolder(boolean addToStack)
  {
    SearchHolder holder = new SearchHolder();
    
    View view = LayoutInflater.from(this).inflate(R.layout.opds_center_sublist, null);
    view.setPadding(10, 0, 0, 0);
    holder.titleView = view.findViewById(R.id.tvTitle);
    holder.homeButton = view.findViewById(R.id.btnOpdsHome);
    holder.backButton = view.findViewById(R.id.btnBack);
    holder.backButton.setVisibility(View.VISIBLE);
    holder.backButton.setOnClickListener(this);
    holder.listView = view.findViewById(R.id.lvContent);
    holder.searchButton = view.findViewById(R.id.btnSearch);
    holder.waitView = view.findViewById(R.id.pbSubContentWait);
    holder.waitView.setVisibility(View.VISIBLE);
    
    // The footer is inflated against the list without attaching, then added as a footer. It stays
    // hidden until loadMore shows it.
    View footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer_more, holder.listView, false);
    holder.moreLayout = footerView.findViewById(R.id.rlWaitMore);
    Button moreButton = footerView.findViewById(R.id.btnMore);
    moreButton.setVisibility(View.GONE);
    holder.moreLayout.setVisibility(View.GONE);
    holder.listView.addFooterView(footerView);
    
    // Both the list and the page view carry the holder, for onScroll and getCurrentHolder
    // respectively.
    holder.listView.setTag(holder);
    holder.listView.setFooterDividersEnabled(false);
    holder.listView.setOnScrollListener(this);
    view.setTag(holder);
    // Pushing only adds the page to the layout and the stack; the animation comes later from
    // switchPage.
    if (addToStack)
    {
      this.contentLayout.addView(view);
      this.viewStack.add(view);
    }
    return holder;
  }
  
  public final String cutOffUrl(String author)
  {
    if (author == null) {
      return "未知";
    }
    int i = author.indexOf("http:");
    if (i != -1) {
      author = author.substring(0, i);
    }
    return author;
  }
  
  private class LoadHandler
    extends Handler
  {
    /**
     * The page the login prompt reloads, as last set by loadSitePage or loadMore.
     */
    public OpdsSiteActivity.SearchHolder holder;
    
    public LoadHandler() {}
    
    public void setHolder(OpdsSiteActivity.SearchHolder holder)
    {
      this.holder = holder;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      // A what of 1 carries a Map holding "message" and "path". The path becomes the login
      // dialog's target, so a successful login reloads it.
      case 1: 
        Map data = (Map)msg.obj;
        OpdsSiteActivity.this.showLoginDialog((String)data.get("message"), (String)data.get("path"), this.holder);
        break;
      // A what of 2 shows a connection-failure toast.
      case 2: 
        ToastUtil.show(OpdsSiteActivity.getContext(OpdsSiteActivity.this), "连接服务器失败");
      }
    }
  }
  
  // Looks up the site's search address off the main thread and reports it to the handler.
  public class LoadThread
    extends Thread
  {
    public LoadThread() {}
    
    public Handler handler;
    public OpdsSiteActivity.SearchHolder holder;
    
    public void setHandler(Handler handler)
    {
      this.handler = handler;
    }
    
    @Override
    public void run()
    {
      super.run();
      
      // Runs fetchSearchUrl on this thread. A non-empty URL is posted as what 1, and anything else
      // as what 2.
      String searchUrl = OpdsSiteActivity.this.searchRequest.fetchSearchUrl();
      if ((searchUrl != null) && (!searchUrl.equals("")))
      {
        if ((this.holder != null) && (!this.holder.cancelled)) {
          this.handler.obtainMessage(1, searchUrl).sendToTarget();
        }
      }
      else if ((this.holder != null) && (!this.holder.cancelled)) {
        this.handler.sendEmptyMessage(2);
      }
    }
    
    public void setHolder(OpdsSiteActivity.SearchHolder holder)
    {
      this.holder = holder;
    }
  }
  
  /**
   * Per-page state shared by the scroll, load, login and release code.
   */
  public class SearchHolder
  {
    /**
     * Set by releaseHolder once the page is dropped, after which LoadThread posts nothing for it.
     */
    public boolean cancelled = false;
    /**
     * Guards against overlapping "load more" requests; onScroll sets it, and releaseHolder and
     * submitLogin clear it.
     */
    public boolean loading = false;
    public ImageView searchButton;
    public SearchResultAdapter adapter;
    public ListView listView;
    public RelativeLayout moreLayout;
    public View waitView;
    /**
     * Compared with the list's item count, minus the footer, in onScroll.
     */
    public int total;
    public a.d.a.c.OpdsLoader loader;
    public a.d.a.c.OpdsLoader moreLoader;
    public Button homeButton;
    public ImageView backButton;
    public a.d.a.e.OpdsLink searchItem;
    public TextView titleView;
    
    public SearchHolder() {}
  }
  
  public final SearchHolder getCurrentHolder()
  {
    // The holder of the last pushed page, which is the visible one.
    return (SearchHolder)this.viewStack.get(this.viewStack.size() - 1).getTag();
  }
  
  public final View createDialogView()
  {
    View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_default_alert, null);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }
  
  public final OpdsLoginInfo getSavedLogin()
  {
    // Creates the DAO on first use. The lookup uses the encoded site URL, the same key that
    // submitLogin saves under, and may return null.
    if (this.loginInfoDao == null) {
      this.loginInfoDao = new a.d.a.a.LoginInfoDao(this.context);
    }
    return this.loginInfoDao.getLoginInfo(Codec.encode(this.searchRequest.getSiteUrl()));
  }
  
  public final void openBookShelf()
  {
    Intent intent = new Intent(this, BookShelf.class);
    // Clear-top brings an existing shelf to the front and finishes the activities above it.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
  }
  
  public void showLoginDialog(String realm, Object target, SearchHolder holder)
  {
    View view = createDialogView();
    ((TextView)view.findViewById(R.id.tvTitle)).setText(R.string.opds_login_title);
    
    final EditText userView = view.findViewById(R.id.myedit1);
    final EditText passwordView = view.findViewById(R.id.myedit2);
    // Prefills the fields with the last accepted credentials.
    if (this.username != null) {
      userView.setText(this.username);
    }
    if (this.password != null) {
      passwordView.setText(this.password);
    }
    AlertDialogBuilder builder = new AlertDialogBuilder(this.context);
    // A non-empty realm becomes the dialog title.
    if ((realm != null) && (!realm.equals(""))) {
      builder.setTitle(realm);
    }
    // Both buttons get the target, so confirming can retry what prompted the login.
    builder.setPositiveButton(R.string.yes, new YesClickListener(this, target, holder, userView, passwordView, builder));
    builder.setNegativeButton(R.string.no, new NoClickListener(this, target, holder, builder));
    builder.setView(view);
    builder.show();
  }
  
  public final void submitLogin(Object target, SearchHolder holder, EditText userView, EditText passwordView)
  {
    String user = userView.getText().toString();
    String pass = passwordView.getText().toString();
    // Both fields must be non-empty; otherwise nothing is saved or retried.
    if ((user != null) && (pass != null) && (!user.equals("")) && (!pass.equals("")))
    {
      Logger.debug(this.logTag, "opds username:" + user);
      this.username = user;
      this.password = pass;
      // Saved under the encoded site URL, which getSavedLogin reads back before every load.
      OpdsLoginInfo login = new OpdsLoginInfo(user, pass, this.searchRequest.getSiteUrl(), 
        Codec.encode(this.searchRequest.getSiteUrl()));
      this.loginInfoDao.saveLoginInfo(login);
      if (target != null) {
        // A book target opens its source link as a new page titled with the book's title. A string
        // target reloads the same page in place, passing "true" as relogin.
        if ((target instanceof a.d.a.e.OpdsBook))
        {
          a.d.a.e.OpdsBook book = (a.d.a.e.OpdsBook)target;
          
          SearchHolder page = createSearchView();
          loadSitePage(page, book.getSourceLink().getUrl(), true, null);
          
          getCurrentHolder().titleView.setText(book.getTitle());
        }
        else if (((target instanceof String)) && (holder != null))
        {
          holder.loading = false;
          holder.waitView.setVisibility(View.VISIBLE);
          loadSitePage(holder, (String)target, false, "true");
        }
      }
    }
  }
  
  public final void closeView(View view)
  {
    releaseHolder((SearchHolder)view.getTag());
    
    // Removing the view is posted to a later turn of this thread's loop, but the stack entry is
    // dropped at once, so getCurrentHolder already sees the page below.
    Handler handler = new Handler();
    handler.post(new RemoveViewTask(this, view));
    this.busy = false;
    this.viewStack.remove(view);
  }
  
  public final void bindSearchResult(SearchHolder holder, Object item)
  {
    // Each item is a Map whose "data" entry holds the OpdsBook.
    Map entry = (Map)item;
    holder.adapter.addItem(entry);
    
    a.d.a.e.OpdsBook book = (a.d.a.e.OpdsBook)entry.get("data");
    String str;
    if ((book != null) && (book.getSourceLink() != null) && (book.getSourceLink().getUrl() != null))
    {
      str = book.getSourceLink().getUrl();
      // hashId is the hash of the source URL; prepareBookDownload ignores books without one.
      int hash = Codec.hash(str);
      book.hashId = String.valueOf(hash);
    }
    if ((book != null) && (book.getCoverLink() != null) && (book.getCoverLink().getUrl() != null))
    {
      // The cover file is named by the hash of the cover URL, and is fetched only when that path
      // is non-blank and no file exists yet.
      str = String.valueOf(Codec.hash(getCoverUrl(book)));
      String coverPath = DownloadPaths.getCoverPath(str);
      if (!StringUtils.isBlank(coverPath)) {
        if (!new File(coverPath).exists())
        {
          String coverUrl = book.getCoverLink().getUrl();
          imageLoader.load(coverUrl, new CoverLoadListener(this, coverPath, holder));
        }
      }
    }
  }
  
  public final void prepareBookDownload(a.d.a.e.OpdsBook book)
  {
    // Books with no hashId, meaning no source link was seen, are skipped.
    if (StringUtils.isEmpty(book.hashId)) {
      return;
    }
    String key = book.hashId;
    BookDownloadListener listener = new BookDownloadListener(this, book, key);
    // Keyed by hashId and tracked, so removeDownloadTask and onDestroy can find it.
    DownloadTask task = new DownloadTask(key, listener);
    this.downloadTasks.add(task);
    task.execute(getBookSource(book));
  }
  
  public final void removeDownloadTask(String key)
  {
    DownloadTask found = null;
    // The last task with a matching key is removed. If none matches, remove(null) leaves the list
    // unchanged, because only non-null tasks are added.
    for (DownloadTask task : this.downloadTasks) {
      if (task.getKey().equals(key)) {
        found = task;
      }
    }
    this.downloadTasks.remove(found);
  }
  
  public final void showAddedDialog(int messageId)
  {
    AlertDialogBuilder builder = new AlertDialogBuilder(this);
    builder.setMessage(messageId);
    builder.setPositiveButton(R.string.goto_bookshelf, new GotoBookshelfListener(this));
    builder.setNegativeButton(R.string.i_know, null);
    builder.show();
  }
  
  public final void showBookDetail(a.d.a.e.OpdsBook book)
  {
    Intent intent = new Intent(this, OpdsBookDetailActivity.class);
    BookInfo info = new BookInfo();
    info.setSourceUrl(getBookSource(book));
    SearchResultInfo resultInfo = new SearchResultInfo();
    lib.core.util.Logger.warn(this.logTag, "book title:" + book.getTitle());
    // A missing title becomes a placeholder, the author is cut by cutOffUrl, and a missing summary
    // becomes an empty string.
    String text = book.getTitle() == null ? "未知" : book.getTitle();
    info.setTitle(text);
    info.setAuthor(cutOffUrl(book.getAuthor()));
    text = book.getSummary() == null ? "" : book.getSummary();
    info.setSummary(text);
    resultInfo.setSourceUrl(getBookSource(book));
    info.setCoverUrl(getCoverUrl(book));
    info.setHashId(book.hashId);
    info.setPublisher(book.getPublisher());
    info.setIssued(book.getIssued());
    intent.putExtra("type", 2);
    // The book type comes from the source link's media type through resolveBookType.
    intent.putExtra("bookType", resolveBookType(book.getSourceLink()));
    intent.putExtra("bookInfo", info);
    startActivityForResult(intent, this.detailRequestCode);
    overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
  }
  
  public final int resolveBookType(a.d.a.e.OpdsLink link)
  {
    // Checks each Book.exts entry, minus its first character, against the link type and returns
    // the first hit's index if it is below 6. For example, a type containing the tail of
    // Book.exts[3] gives 3, and one matching only Book.exts[7] gives 1. No match or an empty type
    // gives 1.
    if ((link != null) && (!StringUtils.isEmpty(link.getType())))
    {
      for (int i = 0; i < Book.exts.length; i++)
      {
        Logger.debug(this.logTag, "book for download type:" + link.getType());
        if (link.getType().contains(Book.exts[i].substring(1)))
        {
          if (i < 6) {
            return i;
          }
          return 1;
        }
      }
    }
    else
    {
      return 1;
    }
    return 1;
  }
  
  public final boolean startBookDownload(Book book, String path)
  {
    ActivityTracker.track(this);
    // Books without an ssid are refused with false, and nothing starts.
    if (!StringUtils.isEmpty(book.ssid))
    {
      if (this.loginInfoDao == null) {
        this.loginInfoDao = new a.d.a.a.LoginInfoDao(this);
      }
      List<OpdsLoginInfo> logins = this.loginInfoDao.getAllLoginInfo();
      // A book from a site with no saved login goes without one, not with an earlier site's.
      ReaderActions.username = null;
      ReaderActions.password = null;
      // Each saved login whose host matches the book's protocol field is applied, and later
      // matches overwrite earlier ones, so the last match wins.
      for (OpdsLoginInfo login : logins)
      {
        if (isSameSite(login.getUrl(), book.bookProtocol))
        {
          ReaderActions.username = login.getUsername();
          ReaderActions.password = login.getPassword();
        }
      }
      book.classify = this.preferences.getString("classify", null);
      book.pdzUrl = path;
      // Replaces any earlier callback; onDestroy unregisters only this latest one.
      this.downloadCallback = new DownloadCallback(book);
      // The manager gets ReaderActions.bookUrl, while path is stored on the book as pdzUrl.
      String bookUrl = ReaderActions.bookUrl;
      String username = ReaderActions.username;
      String password = ReaderActions.password;
      this.downloadManager.startDownload(book, this.shelfDao, this.downloadCallback, 
        bookUrl, username, password);
      Logger.debug(this.logTag, "beginOPDSDownload " + bookUrl + ", " + username);
      return true;
    }
    return false;
  }
  
  private static boolean isSameSite(String loginUrl, String bookUrl)
  {
    // Null URLs, missing hosts or an empty login host never match.
    if ((loginUrl == null) || (bookUrl == null)) {
      return false;
    }
    String loginHost = Uri.parse(loginUrl.trim()).getHost();
    String bookHost = Uri.parse(bookUrl.trim()).getHost();
    if ((loginHost == null) || (bookHost == null) || (loginHost.length() == 0)) {
      return false;
    }
    // Hosts are lowercased with Locale.ROOT, so neither case nor the device locale affects the
    // match.
    loginHost = loginHost.toLowerCase(Locale.ROOT);
    bookHost = bookHost.toLowerCase(Locale.ROOT);
    int i = loginHost.indexOf('.');
    // A login host with two or more dots loses its first label. For example, "opds.example.org"
    // becomes "example.org", which matches "example.org" and "books.example.org". A host such as
    // "example.org" is used whole.
    String domain = (i >= 0) && (loginHost.indexOf('.', i + 1) >= 0) ? loginHost.substring(i + 1) : loginHost;
    return bookHost.equals(domain) || bookHost.endsWith("." + domain);
  }
  
  public final void copyCachedCover(String ssid)
  {
    // Finds the cover cached under coverHash.
    String cachedPath = DownloadPaths.getCoverPath(String.valueOf(this.coverHash));
    
    File folderCover = FileUtil.getCoverFile(ssid);
    File cachedCover = new File(cachedPath);
    // mkdir creates only the last folder level, so the folder's own parent must already exist.
    if (!folderCover.getParentFile().exists()) {
      folderCover.getParentFile().mkdir();
    }
    // Only when the book has no cover yet and the cached file exists is it unzipped into the cover
    // folder under the cover file's name.
    if ((!folderCover.exists()) && (cachedCover.exists())) {
      new FileUnzipper().unzip(cachedCover, folderCover.getParentFile(), folderCover.getName());
    }
  }
  
  /**
   * Static forwarders through which the listener classes reach the activity's members; each
   * delegates or reads a field.
   */
  public static SearchHolder createSearchView(OpdsSiteActivity activity)
  {
    return activity.createSearchView();
  }
  
  public static PageLoader getCurrentLoader(OpdsSiteActivity activity)
  {
    return activity.currentLoader;
  }
  
  public static View getBackView(OpdsSiteActivity activity)
  {
    return activity.backView;
  }
  
  public static GestureRelativeLayout getContentLayout(OpdsSiteActivity activity)
  {
    return activity.contentLayout;
  }
  
  public static ArrayList getViewStack(OpdsSiteActivity activity)
  {
    return activity.viewStack;
  }
  
  public static void openBookShelf(OpdsSiteActivity activity)
  {
    activity.openBookShelf();
  }
  
  public static Handler getMainHandler(OpdsSiteActivity activity)
  {
    return activity.mainHandler;
  }
  
  public static Context getContext(OpdsSiteActivity activity)
  {
    return activity.context;
  }
  
  public static String getLogTag(OpdsSiteActivity activity)
  {
    return activity.logTag;
  }
  
  public static a.d.a.a.SiteInfoDao getSiteInfoDao(OpdsSiteActivity activity)
  {
    return activity.siteInfoDao;
  }
  
  public static SearchHolder getCurrentHolder(OpdsSiteActivity activity)
  {
    return activity.getCurrentHolder();
  }
  
  public static void showBookDetail(OpdsSiteActivity activity, a.d.a.e.OpdsBook book)
  {
    activity.showBookDetail(book);
  }
  
  public static String getCoverUrl(OpdsSiteActivity activity, a.d.a.e.OpdsBook book)
  {
    return activity.getCoverUrl(book);
  }
  
  public static void prepareBookDownload(OpdsSiteActivity activity, a.d.a.e.OpdsBook book)
  {
    activity.prepareBookDownload(book);
  }
  
  public static void closeView(OpdsSiteActivity activity, View view)
  {
    activity.closeView(view);
  }
  
  public static void showAddedDialog(OpdsSiteActivity activity, int messageId)
  {
    activity.showAddedDialog(messageId);
  }
  
  public static void submitLogin(OpdsSiteActivity activity, Object target, SearchHolder holder, EditText userView, EditText passwordView)
  {
    activity.submitLogin(target, holder, userView, passwordView);
  }
  
  public static void copyCachedCover(OpdsSiteActivity activity, String ssid)
  {
    activity.copyCachedCover(ssid);
  }
  
  public static void removeDownloadTask(OpdsSiteActivity activity, String key)
  {
    activity.removeDownloadTask(key);
  }
  
  public static int resolveBookType(OpdsSiteActivity activity, a.d.a.e.OpdsLink link)
  {
    return activity.resolveBookType(link);
  }
  
  public static int setCoverHash(OpdsSiteActivity activity, int coverHash)
  {
    // Stores the hash and returns the same value.
    activity.coverHash = coverHash;
    return coverHash;
  }
  
  public static boolean startBookDownload(OpdsSiteActivity activity, Book book, String path)
  {
    return activity.startBookDownload(book, path);
  }
  
  public static void switchPage(OpdsSiteActivity activity, boolean forward)
  {
    activity.switchPage(forward);
  }
  
  public static void bindSearchResult(OpdsSiteActivity activity, SearchHolder holder, Object item)
  {
    activity.bindSearchResult(holder, item);
  }
  
  /**
   * Tracks one book's download; the activity keeps only the latest instance.
   */
  class DownloadCallback
    extends a.c.e.DownloadListener
  {
    public Book book;
    
    public DownloadCallback(Book book)
    {
      this.book = book;
    }
    
    @Override
    public void onCompleted(String ssid)
    {
      // Marks the book completed in memory and on the shelf, then posts what 1 to the main handler
      // and broadcasts the ssid to the receiver this activity registers.
      this.book.completed = 1;
      OpdsSiteActivity.this.shelfDao.updateCompletedFlag(this.book.ssid);
      OpdsSiteActivity.getMainHandler(OpdsSiteActivity.this).obtainMessage(1).sendToTarget();
      
      Intent intent = new Intent();
      intent.setAction("com.gartetor.xjwwezzqtsg.opds.downloaded");
      intent.putExtra("ssid", ssid);
      OpdsSiteActivity.this.sendBroadcast(intent);
    }
    
    @Override
    public void onStart(String ssid) {}
    
    @Override
    public void onProgress(String ssid, long total, long done, long speed) {}
    
    @Override
    public void onFileReady(String ssid)
    {
      // Copies the cached cover into the book's folder, then refreshes the newest results page.
      OpdsSiteActivity.copyCachedCover(OpdsSiteActivity.this, ssid);
      OpdsSiteActivity.this.searchAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onError(String ssid, Throwable error)
    {
      // A DownloadException is treated as completion, while any other error shows a failure toast.
      if ((error instanceof DownloadException)) {
        onCompleted(ssid);
      } else {
        ToastUtil.show(OpdsSiteActivity.this.context, "下载失败");
      }
    }
    
    @Override
    public void onDownloaded(String ssid)
    {
      // After the base handling, a finished download follows the same path as onFileReady.
      super.onDownloaded(ssid);
      onFileReady(ssid);
    }
  }
  
  private class MessageHandler
    extends Handler
  {
    /**
     * The page set by the latest startLoadThread call.
     */
    public OpdsSiteActivity.SearchHolder holder;
    
    public MessageHandler() {}
    
    public void setHolder(OpdsSiteActivity.SearchHolder holder)
    {
      this.holder = holder;
    }
    
    public final OpdsSiteActivity.SearchHolder getHolder()
    {
      return this.holder;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      switch (msg.what)
      {
      // No search URL was found, so the page's search button is hidden unless the activity is
      // finishing.
      case 2: 
        if (!OpdsSiteActivity.this.isFinishing()) {
          getHolder().searchButton.setVisibility(View.GONE);
        }
        break;
      case 1: 
        if (!OpdsSiteActivity.this.isFinishing())
        {
          getHolder().searchButton.setVisibility(View.VISIBLE);
          if (msg.obj != null)
          {
            // A found URL shows the search button and is written into the library record keyed by
            // the encoded OpdsSiteInfo.sessionKey, but only when that record exists and holds a
            // different URL. No record is created here.
            String key = Codec.encode(a.d.a.e.OpdsSiteInfo.sessionKey);
            OpdsLibraryInfo info = OpdsSiteActivity.getSiteInfoDao(OpdsSiteActivity.this).getLibraryInfo(key);
            if ((info != null) && ((info.getUrl() == null) || (!info.getUrl().equals(msg.obj))))
            {
              info.setUrl((String)msg.obj);
              OpdsSiteActivity.getSiteInfoDao(OpdsSiteActivity.this).updateLibraryInfo(info);
            }
          }
        }
        break;
      }
    }
  }
}
