/*
 * Searches videos by keyword, or lists them by category, and shows them in a list that loads
 * further pages as the user reaches the bottom. Each page is fetched on a VideoLoadThread through
 * fetchVideoList, and the outcome is posted as a numbered message to VideoMessageHandler on the UI
 * thread. Only that handler changes videoItems, the adapter data and the views. loadData fixes
 * requestUrl before the first load and also starts a VideoListLoader on the same URL. pageNumber
 * goes up by one for each further page. A rightward fling or the back key closes the screen with a
 * slide animation.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.core.util.Logger;
import app.core.video.model.VideoInfo;
import app.core.video.parser.CategoryParser;
import common.store.image.cache.FileCache;
import lib.app.download.DownloadPaths;
import lib.shared.resource.ApiUrls;
import app.main.search.ui.ChannelType;
import app.main.search.ui.CoverDownloadCallback;
import app.main.search.ui.VideoAdapter;
import app.main.search.ui.VideoListLoader;
import app.common.stats.ActivityTracker;
import lib.core.base.util.StringUtils;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.video.player.SsvideoPlayerActivity;
import com.gartetor.scholarship.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVideoActivity extends BaseActivity implements
        View.OnClickListener, GestureDetector.OnGestureListener, AbsListView.OnScrollListener {
    public String TAG = SearchVideoActivity.class.getSimpleName();
    public String SEARCH_URL = ApiUrls.VIDEO_SEARCH_URL;
    
    public GestureDetector gestureDetector;// 手势监听
    public VideoMessageHandler messageHandler;
    
    public ListView contentList;
    public View waitProgress;
    public View hitCountHeaderView;
    
    public RelativeLayout hitCountLayout;
    public TextView hitCountText;
    public RelativeLayout searchEntryLayout;
    public RelativeLayout filterLayout;
    
    public View headerView;
    public View footerView;
    public RelativeLayout footerWaitLayout;
    public Button moreButton;
    
    public String searchKeyword;
    /**
     * Request code for the channel search screen, checked again in onActivityResult.
     */
    public int searchCode = 1;
    public List<Map<String, Object>> videoItems;
    public VideoAdapter adapter;
    public VideoLoadThread loadThread;
    
    /**
     * Set by onScroll when it asks for the next page and cleared by message 3. It stops repeated
     * scroll events from queueing more than one next-page request.
     */
    public boolean loadingMore = false;
    
    /**
     * Read by VideoLoadThread when it builds its URL. Message 2 raises it before each further page
     * is requested.
     */
    public int pageNumber = 1;
    public String categoryId;
    
    public int totalCount = 0;
    public int resultCount = 0; // 结果总数
    public boolean backToResource = true;
    public String requestUrl;
    /**
     * The app-wide cover cache, used to check for covers and to download them.
     */
    public FileCache imageCache = FileCache.getInstance();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.search_book_list);
        // initViews adds the headers and the footer before setAdapter is called below, an order
        // that older ListView versions require.
        initViews();
        
        Intent intent = getIntent();
        searchKeyword = intent.getStringExtra("searchKeyWord");
        // 栏目ID
        categoryId = intent.getStringExtra("cId");
        // 返回是否到资源首页
        backToResource = intent.getBooleanExtra(
                "isBackToResource", true);
        
        // The activity is its own gesture listener; dispatchTouchEvent passes every touch to this
        // detector.
        gestureDetector = new GestureDetector(this);
        
        videoItems = new ArrayList<Map<String, Object>>();
        messageHandler = new VideoMessageHandler();
        adapter = new VideoAdapter(this, videoItems);
        
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(new VideoItemClickListener());
        contentList.setOnScrollListener(this);
        
        // The search row inside the first header opens the channel search through onClick.
        searchEntryLayout.setOnClickListener(this);
        // 获取数据
        loadData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.recordResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.recordPause(this);
    }
    
    public final void initViews() {
        contentList = (ListView) findViewById(R.id.lvContent);
        waitProgress = findViewById(R.id.pbWait);
        
        // 初始化页脚
        footerView = LayoutInflater.from(this).inflate(
                R.layout.listview_footer_more, null);
        footerWaitLayout = (RelativeLayout) footerView
                .findViewById(R.id.rlWaitMore);
        moreButton = (Button) footerView.findViewById(R.id.btnMore);
        // The footer stays attached with its button and spinner hidden. A load shows the spinner,
        // and appendVideos removes the footer once every result is listed.
        contentList.addFooterView(footerView);
        moreButton.setVisibility(View.GONE);
        footerWaitLayout.setVisibility(View.GONE);
        contentList.setFooterDividersEnabled(false);
        
        // 初始化头部
        headerView = LayoutInflater.from(this).inflate(
                R.layout.search_results_top_header_view, null);
        searchEntryLayout = (RelativeLayout) headerView
                .findViewById(R.id.rlSearch);
        filterLayout = (RelativeLayout) headerView.findViewById(R.id.rlFilter);
        filterLayout.setVisibility(View.GONE);
        // Adapter position 0 is this search header and position 1 is the hit-count header, so
        // video items start at position 2.
        contentList.addHeaderView(headerView);
        
        hitCountHeaderView = LayoutInflater.from(this).inflate(
                R.layout.search_results_hitcount_header_view, null);
        hitCountLayout = (RelativeLayout) hitCountHeaderView
                .findViewById(R.id.rlCount);
        hitCountText = (TextView) hitCountHeaderView.findViewById(R.id.tvCount);
        hitCountLayout.setVisibility(View.GONE);
        contentList.addHeaderView(hitCountHeaderView);
        contentList.setHeaderDividersEnabled(false);
    }
    
    public void loadData() {
        if (getIntent() == null) {
            return;
        }
        // A non-empty category ID takes priority. Otherwise the keyword is encoded as GBK into the
        // search URL.
        if (null != categoryId && !categoryId.equals("")) {
            requestUrl = String.format(ApiUrls.CATEGORY_URL, categoryId);
        }
        else {
            requestUrl = String.format(SEARCH_URL, UrlUtils.encode(searchKeyword, "GBK"));
        }
        // Loads the first page, which clears the list through message 7, and also starts a
        // VideoListLoader on the same URL.
        startLoading(false);
        startVideoListLoad(requestUrl);
    }
    
    public void startVideoListLoad(String url) {
        new VideoListLoader(this, url).start();
    }
    
    class VideoItemClickListener implements AdapterView.OnItemClickListener {
        /*
         * (non-Javadoc)
         * 
         * @see
         * android.widget.AdapterView.OnItemClickListener#onItemClick(android
         * .widget.AdapterView, android.view.View, int, long)
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Skips the footer and both headers. For example, with 10 items the footer sits at
            // position 12, which is greater than 11 and is skipped, while positions 2 to 11 are
            // videos.
            if (position > videoItems.size() + 1) {
                return;
            }
            if (position == 0 || position == 1) {
                return;
            }
            // The item index is the position minus the two headers, so position 2 maps to index 0.
            VideoInfo videoInfo = (VideoInfo) videoItems.get(position - 2).get(
                    "videoInfo");
            Intent intent = new Intent(SearchVideoActivity.this,
                    SsvideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("SeriesInfo", videoInfo);
            bundle.putInt("videoType", 1);
            bundle.putInt("moduleId", 4);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees every touch first. A fling that it consumes never reaches the
        // list.
        if (gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
        
    }
    
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Counts as horizontal only when the rightward distance exceeds the vertical distance. For
        // example, dx 120 and dy 30 with a speed of 80 closes the screen, while dx 40 does not.
        boolean mbHorizontal = (((e2.getX() - e1.getX()) > Math.abs(e2.getY()
                - e1.getY())) ? true : false);
        if ((((e2.getX() - e1.getX()) > 50)) && Math.abs(velocityX) > 50
                && mbHorizontal) {
            finish();
            overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
            return true;
        }
        return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e) {
        
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }
    
    @Override
    public void onShowPress(MotionEvent e) {
        
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    
    class VideoLoadThread extends Thread {
        public boolean loadMore = false;
        
        public VideoLoadThread(boolean loadMore) {
            this.loadMore = loadMore;
        }
        
        public void run() {
            // Only a first-page load empties the list first. A load of further pages keeps the
            // existing items.
            if (!loadMore) {
                messageHandler.obtainMessage(
                        7).sendToTarget();
            }
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            List<VideoInfo> temp = new ArrayList<VideoInfo>();
            // The page is added as "&page=N", so page 2 requests requestUrl followed by "&page=2".
            String url = requestUrl + "&page=" + pageNumber;
            
            temp = fetchVideoList(url);
            Logger.debug("dev", requestUrl);
            // A non-empty page is sent as message 3 for a further page or message 0 for the first
            // page. A null or empty result, including a failed fetch, is sent as message 4.
            if (temp != null && temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    VideoInfo video = new VideoInfo();
                    // Each video is wrapped in a map under the key "videoInfo", which is what
                    // verifyVideoCovers and the click listener read back.
                    Map<String, Object> map = new HashMap<String, Object>();
                    video = temp.get(i);
                    map.put("videoInfo", video);
                    data.add(map);
                }
                if (loadMore) {
                    messageHandler
                            .obtainMessage(3,
                                    data).sendToTarget();
                }
                else {
                    messageHandler.obtainMessage(
                            0, data)
                            .sendToTarget();
                }
            }
            else {
                messageHandler.obtainMessage(
                        4).sendToTarget();
            }
        }
    }
    
    /**
     * 下载图片
     */
    public final void verifyVideoCovers(List<Map<String, Object>> data) {
        // For each item, the cover is downloaded unless its local file exists and the cache
        // already holds that file's URI. An empty cover path always leads to a download.
        if (null == data) {
            return;
        }
        for (Map<String, Object> itemData : data) {
            final VideoInfo videoInfo = (VideoInfo) itemData.get("videoInfo");
            final String coverPath = DownloadPaths.getCoverPath(videoInfo
                    .getFileName());
            
            if (!StringUtils.isEmpty(coverPath)) {
                File coverFile = new File(coverPath);
                if (coverFile.exists()
                        && imageCache.get(Uri.fromFile(coverFile).toString()) != null) {
                    continue;
                }
            }
            
            // The callback receives coverPath, which tells it where the cover belongs.
            imageCache.download(videoInfo.getCoverUrl(), new CoverDownloadCallback(this, coverPath));
        }
    }
    
    /**
     * 追加列表数据
     * 
     * @param data 追加的数据
     */
    public final void appendVideos(List<Map<String, Object>> data) {
        // The incoming list is emptied after it is copied, so the message's list object holds
        // nothing once this returns.
        if (data != null) {
            videoItems.addAll(data);
            data.clear();
        }
        footerWaitLayout.setVisibility(View.GONE);
        // Removes the footer once the list holds at least resultCount items; for example, 20
        // results and 20 items remove it.
        if (resultCount <= videoItems.size()) {
            contentList.removeFooterView(footerView);
        }
    }
    
    /**
     * 获取更多列表信息
     */
    public void startLoading(boolean loadMore) {
        // Each call starts a new thread, which reads requestUrl and pageNumber when it runs.
        loadThread = new VideoLoadThread(loadMore);
        loadThread.start();
    }
    
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }
    
    /**
     * It is created in onCreate with no Looper argument, so it runs on the UI thread. Messages: 7
     * clears the list, 0 shows the first page, 3 appends a further page, 4 reports that nothing
     * was fetched, 2 asks for the next page, and 5 shows the hit count.
     */
    public class VideoMessageHandler extends Handler {
        public VideoMessageHandler() {
            
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    waitProgress.setVisibility(View.GONE);
                    List<Map<String, Object>> data = (List<Map<String, Object>>) msg.obj;
                    verifyVideoCovers(data);
                    appendVideos(data);
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    List<Map<String, Object>> moreData = (List<Map<String, Object>>) msg.obj;
                    verifyVideoCovers(moreData);
                    appendVideos(moreData);
                    adapter.notifyDataSetChanged();
                    // Lets onScroll ask for another page again.
                    loadingMore = false;
                    break;
                case 4:
                    footerView.setVisibility(View.GONE);
                    waitProgress.setVisibility(View.GONE);
                    // When the fetch returns nothing, the count text and the toast appear only if
                    // resultCount is zero.
                    if (resultCount == 0) {
                        hitCountText.setText(String.format(
                                getResources().getString(
                                        R.string.search_result_count),
                                resultCount));
                        ToastUtil.show(SearchVideoActivity.this,
                                R.string.no_search_result_try_other_keyword);
                    }
                    break;
                case 2:
                    // The next page is requested only while resultCount exceeds the items already
                    // listed. For example, 45 results with 40 items shown moves on to the next
                    // page, but 40 results with 40 items do nothing.
                    if (resultCount > videoItems.size()) {
                        pageNumber++;
                        startLoading(true);
                    }
                    break;
                case 7:
                    videoItems.clear();
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    hitCountText.setText(String.format(
                            getResources().getString(R.string.search_result_count),
                            resultCount));
                    hitCountLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    if (resultCount == 0) {
                        ToastUtil.show(SearchVideoActivity.this,
                                R.string.no_search_result_try_other_keyword);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 关键词搜索结果
     * 
     * @return 关键字检索结果
     */
    public final ArrayList<VideoInfo> fetchVideoList(String url) {
        try {
            ArrayList<VideoInfo> serListCate;
            Logger.log(TAG, "get-CategoryName");
            CategoryParser parser = new CategoryParser();
            parser.parse(url);
            int status = parser.getStatus();
            // Status 0 means success. -1 is an initialisation failure, 1 a download failure, 2
            // zero-length data, and any other value a parse failure. Each failure, and any
            // exception, returns null, which VideoLoadThread treats as no result.
            if (status != 0) {
                if (status == -1) {
                    Logger.log(TAG, "初始化失败！-get-CategoryName" + url);
                } else if (status == 1) {
                    Logger.log(TAG, "下载失败！-get-CategoryName" + url);
                } else if (status == 2) {
                    Logger.log(TAG, "数据长度为0-get-CategoryName" + url);
                } else {
                    Logger.log(TAG, "解析失败！-get-CategoryName" + url);
                }
                return null;
            } else {
                // A null video list is returned as it is.
                serListCate = parser.getVideos();// 视频列表
                if (serListCate != null) {
                    int mListCateLen = serListCate.size();
                    Logger.log(TAG, "get-CategoryName serListCate length is:"
                            + mListCateLen);
                    
                }
            }
            return serListCate;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // totalItemCount counts both headers and the footer, so it must exceed 3 before any video
        // is listed. For example, 13 entries with the first visible at 5 and 8 visible reach the
        // bottom and request the next page.
        if (totalItemCount > 3
                && (totalItemCount == firstVisibleItem + visibleItemCount)
                && (!loadingMore)) {
            loadingMore = true;
            footerWaitLayout.setVisibility(View.VISIBLE);
            messageHandler.obtainMessage(2)
                    .sendToTarget();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The more button posts the same message 2 as scrolling to the bottom.
        if (id == R.id.btnMore) {
            messageHandler.obtainMessage(2)
                .sendToTarget();
        } else if (id == R.id.rlSearch) {
            Intent intent = new Intent(this, SearchChannelActivity.class);
            // Passes on the channel this screen was opened with, or ChannelType.DEFAULT when none
            // was given.
            int channel = getIntent().getIntExtra("channel",
                    ChannelType.DEFAULT);
            intent.putExtra("channel", channel);
            startActivityForResult(intent, searchCode);
            overridePendingTransition(R.anim.alpha_in, R.anim.hold);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen too when the channel search returns isFinish set to true.
        if (requestCode == searchCode) {
            if (data != null && data.getBooleanExtra("isFinish", false)) {
                finish();
            }
        }
    }
}
