/*
 * Shows the detail page of one journal article in a single fragment hosted by the activity, and
 * lets the user open a reader, request email delivery of the document, share it and add or remove
 * it as a favorite. The activity copies its launch extras into the fragment's arguments. bindViews
 * then builds searchResult from those arguments, shows what is already known and starts a
 * DetailFetchThread on the detail URL. ResultHandler applies messages on the main thread: it fills
 * fields, shows the read and transfer rows, or dismisses the progress dialog and shows an alert.
 * The fields readUrl, transferId, collected and searchResult are shared by the click handler and
 * by the helper objects that receive this fragment.
 */
package com.gartetor.scholarship.ui;

import lib.core.ui.BaseActivity;
import lib.common.app.dialog.AlertDialogBuilder;
import lib.core.base.util.StringUtils;
import common.reader.dao.ShelfDao;
import lib.common.share.DetailLoader;
import lib.common.share.ResultListener;
import lib.common.share.bean.ShareContent;
import lib.shared.resource.ApiUrls;
import app.common.webapp.AppConfig;
import common.app.scholarship.FavoriteManager;
import common.app.scholarship.helper.DetailFetchThread;
import common.app.scholarship.helper.GestureListener;
import common.app.scholarship.helper.LoaderCallback;
import common.app.scholarship.helper.SubmitEmailListener;
import app.reader.scholarship.ui.TransferDialogHelper;
import common.app.scholarship.helper.TransferThread;
import app.common.stats.ActivityTracker;
import common.store.util.ImageUrlUtils;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.RssFavoriteInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.ui.TitledWebViewer;
import com.gartetor.weixin.WxClientApi;
import com.gartetor.widget.GestureRelativeLayout;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import roboguice.fragment.RoboFragment;

public class JournalDetailActivity extends BaseActivity {
    /**
     * Key for an integer mode extra and argument; the value 3 makes bindViews build the detail URL
     * from the dxNumberUrl and d values. JOURNAL_DETAIL_TYPE holds the same string.
     */
    public static String journalDetailKey = "_key_jourjal_detail";
    public static String JOURNAL_DETAIL_TYPE = journalDetailKey;
    /**
     * Keys for the dxNumber and d values, which are read only in mode 3.
     */
    public static String dxNumberKey = "dxNumberUrl";
    public static String dParamKey = "d";
    /**
     * Query parameter that extractEmail reads from transferId; when it is present, the transfer
     * dialog's email field is disabled.
     */
    public static String emailKey = "mf.email";
    public static String titleKey = "mf.title";

    @Override
    public void finish() {
        // Every finish reports RESULT_OK to the caller, whatever happened on the page.
        this.setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is set after super so that it applies to the finishing transition.
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // A fragment already attached to the content view was restored by the fragment manager
        // after recreation, so no second one is added and its saved arguments are kept.
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment == null) {
            fragment = new JournalDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("searchResultInfo",
                    getIntent().getParcelableExtra("searchResultInfo"));
            bundle.putBoolean("isFromFavorite",
                    getIntent().getBooleanExtra("isFromFavorite", false));
            // Absent language extra means Chinese (true).
            bundle.putBoolean("JournalDetailActivity_lanuage_chinese",
                    getIntent().getBooleanExtra("JournalDetailActivity_lanuage_chinese", true));
            // -100 marks a missing extra, so the mode is only put when the caller set it;
            // otherwise the fragment's getInt falls back to Bundle's default of 0.
            int key = getIntent().getIntExtra(journalDetailKey, -100);
            if (key != -100) {
                bundle.putInt(journalDetailKey, key);
            }
            CharSequence text = getIntent().getCharSequenceExtra(dxNumberKey);
            bundle.putCharSequence(dxNumberKey, text);
            text = getIntent().getCharSequenceExtra(dParamKey);
            bundle.putCharSequence(dParamKey, text);

            // Used by the fragment as journalJson when the page is not opened from favorites.
            bundle.putString("jsonString", getIntent().getStringExtra("jsonString"));

            fragment.setArguments(bundle);
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static class JournalDetailFragment extends RoboFragment {
        public View rootView;
        public GestureRelativeLayout gestureContainer;
        public TextView titleView;
        public TextView nameView;
        public TextView authorView;
        public TextView journalNameView;
        public TextView publishDateView;
        public TextView stageNumView;
        public TextView pageNumView;
        public TextView keywordView;
        public TextView fromView;
        public LinearLayout readLayout;
        public LinearLayout transferLayout;
        public LinearLayout introduceLayout;
        public TextView contentDataView;
        public ImageView collectButton;
        public ImageView shareButton;
        public ImageView readTextButton;

        /**
         * 查询结果
         */
        public SearchResultInfo searchResult;
        /**
         * Source text shown in the 来源 field when a detail has no from value: the favorite's own
         * from field when opened from favorites, otherwise the jsonString argument.
         */
        public String journalJson;

        public View waitView;

        public GestureDetector gestureDetector;

        public FavoriteManager favoriteManager;

        /**
         * Mirrors the collect icon; buildFavoriteInfo and the collect click branch on it.
         */
        public boolean collected = false;

        /**
         * Created at construction with this fragment; the DetailLoader made in onActivityCreated
         * reports to it.
         */
        public ResultListener loaderCallback = new LoaderCallback(this);

        public DetailLoader detailLoader;

        @Inject
        public ShelfDao shelfDao;

        /**
         * Set by ResultHandler message 3; a non-empty value shows the read row, whose click passes
         * it to openLink.
         */
        public String readUrl;
        /**
         * Also set by message 3; it decides whether the transfer row is shown and whether the
         * dialog's email field is locked.
         */
        public String transferId;

        public ResultHandler resultHandler;

        public ProgressDialog progressDialog;

        public boolean chineseLanguage = true;
        public TransferDialogHelper transferHelper;
        public boolean emailReadonly;
        /**
         * bindViews sets this to 2 when opened from favorites and to 3 in the dxNumber/d mode, and
         * leaves 1 otherwise.
         */
        public int sourceType = 1;

        public WxClientApi wxClient = null;
        public String pendingUrl;


        @SuppressWarnings("deprecation")
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // favoriteManager and chineseLanguage are set before bindViews because it uses them in
            // refreshCollected and when building the mode-3 URL; rootView was inflated earlier by
            // onCreateView.
            favoriteManager = FavoriteManager.getInstance();
            chineseLanguage = getArguments().getBoolean("JournalDetailActivity_lanuage_chinese", true);
            bindViews();
            // Created on the main thread, so messages sent to it are handled where views may be
            // updated.
            resultHandler = new ResultHandler();
            gestureDetector = new GestureDetector(getActivity(), new GestureListener(this, getActivity()));
            gestureContainer.setGestureDetector(gestureDetector);
            // A single listener class serves all four controls and dispatches on the view id.
            readLayout.setOnClickListener(new ActionClickListener());
            transferLayout.setOnClickListener(new ActionClickListener());
            shareButton.setOnClickListener(new ActionClickListener());
            collectButton.setOnClickListener(new ActionClickListener());

            progressDialog = new ProgressDialog(getActivity());
            // Cancelable, so back dismisses the dialog while a transfer runs.
            progressDialog.setCancelable(true);
            detailLoader = new DetailLoader(getActivity(), loaderCallback);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Request code 1 comes from openPdfReader and 2 from the LoadingJournalActivity launch
            // in openLink. In both cases a read of this document is recorded with its d and
            // dxNumber, but only when the child returns RESULT_OK together with data.
            if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("d", getDocumentId()));
                    pairs.add(new BasicNameValuePair("dxNumber", searchResult.getDxid()));
                    ActivityTracker.recordRead(getActivity(),
                            UrlUtils.toQueryString(pairs));
                }
            } else if (requestCode == 2) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("d", getDocumentId()));
                    pairs.add(new BasicNameValuePair("dxNumber", searchResult.getDxid()));
                    ActivityTracker.recordRead(getActivity(),
                            UrlUtils.toQueryString(pairs));
                }
            }
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            wxClient = WxClientApi.getInstance(activity);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.jouranl_detail, null);
            return rootView;
        }

        public class ResultHandler extends Handler {

            @Override
            public void handleMessage(Message msg) {
                // Cases 1 and 2 act the same: close the progress dialog shown by startTransfer and
                // alert msg.obj as text.
                switch (msg.what) {
                    case 1:
                        progressDialog.dismiss();
                        String message = (String) msg.obj;
                        showAlert(message);
                        break;

                    case 2:
                        progressDialog.dismiss();
                        message = (String) msg.obj;
                        showAlert(message);
                        break;

                    case 3:
                        // The detail has arrived: stop the spinner and take the read and transfer
                        // links from it, falling back to the links already in searchResult when
                        // msg.obj is null.
                        waitView.setVisibility(View.GONE);
                        BookDetailUrlInfo bookDetailUrlInfo = (BookDetailUrlInfo) msg.obj;
                        if (bookDetailUrlInfo != null) {
                            readUrl = bookDetailUrlInfo.getReadUrl();
                            transferId = bookDetailUrlInfo.getFirstUrl();
                        } else {
                            readUrl = searchResult.getReaderUrl();
                            transferId = searchResult.getFirstUrl();
                        }
                        updateActionVisibility();
                        break;
                    case 4:
                        // Fills the fields and then reaches default, which only breaks.
                        SearchResultInfo searchResultInfo = (SearchResultInfo) msg.obj;
                        fillDetails(searchResultInfo);
                    default:
                        break;
                }
            }
        }

        public final void openLink(String url) {
            // Chooses a viewer by the shape of the URL. The reader prefix opens the PDF reader
            // with the text after readurl= (8 is that marker's length, so "...readurl=abc" gives
            // "abc"). The journal mark opens LoadingJournalActivity with the dxid parameter. The
            // fixed host opens the PDF reader with the whole URL. Anything else opens a titled web
            // view.
            if (url.startsWith(ApiUrls.READ_URL_PREFIX)) {
                openPdfReader(url.substring(url.indexOf("readurl=") + 8));
            } else if (url.contains(ApiUrls.JOURNAL_READ_MARK)) {
                List<NameValuePair> params = UrlUtils.parseParams(url);
                String dxid = UrlUtils.getValue(params, "dxid");
                Intent intent = new Intent(getActivity(), LoadingJournalActivity.class);
                intent.putExtra("dxid", dxid);
                startActivityForResult(intent, 2);
            } else if (url.contains("eng.m.5read.com/")) {
                openPdfReader(url);
            } else {
                Intent intent = new Intent(getActivity(), TitledWebViewer.class);
                intent.putExtra("url", url);
                intent.putExtra("title", searchResult.getTitle());
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.slide_in_right, R.anim.scale_out_left);
            }
        }

        public final void refreshCollected(String dxNumber) {
            // Syncs collected and the icon with FavoriteManager for this dxNumber, then enables
            // the button that bindViews disabled, so collecting becomes possible only once a dxid
            // is known.
            if (favoriteManager.isFavorite(dxNumber)) {
                collected = true;
                collectButton.setImageResource(R.drawable.rss_collected);
            } else {
                collected = false;
                collectButton.setImageResource(R.drawable.rss_uncollected);
            }
            collectButton.setEnabled(true);
        }

        public final void showAlert(String message) {
            AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok_button, null);
            builder.show();
        }

        public void openPdfReader(String url) {
            Intent intent = new Intent(getActivity(), ReadOnlinePdf.class);
            intent.putExtra("url", url);
            intent.putExtra("deleteAfterRead", true);
            // Request code 1 ties the reader's return to the read record made in onActivityResult.
            startActivityForResult(intent, 1);
        }

        public final String getDocumentId() {
            // Takes d from the query of searchResult's detail URL, not from the fragment
            // arguments.
            List<NameValuePair> params = UrlUtils.parseParams(searchResult.getDetailUrl());
            return UrlUtils.getValue(params, "d");
        }

        public final RssFavoriteInfo buildFavoriteInfo() {
            // When the item is already collected only the dxid is filled, which is the case in
            // which the click handler removes it. Otherwise a full record is built, stamped with
            // type 12 and the current time.
            RssFavoriteInfo info = new RssFavoriteInfo();
            info.setDxid(searchResult.getDxid());
            if (!collected) {
                // Year and issue are joined as "2015 - 3", or " - 3" when only the issue exists.
                StringBuffer yearAndQiHao = new StringBuffer();
                if (!StringUtils.isEmpty(searchResult.getYear())) {
                    yearAndQiHao.append(searchResult.getYear());
                }
                if (!StringUtils.isEmpty(searchResult.getQiHao())) {
                    yearAndQiHao.append(" - " + searchResult.getQiHao());
                }
                info.setTitle(searchResult.getTitle());
                info.setCoverUrl(searchResult.getCoverUrl());
                if (!StringUtils.isEmpty(searchResult.getIntroduce())) {
                    info.setIntroduce(searchResult.getIntroduce());
                }
                info.setKname(searchResult.getKname());
                info.setDetailUrl(searchResult.getDetailUrl());
                info.setYearAndIssue(yearAndQiHao.toString());
                info.setType(12);
                info.setAddTime(System.currentTimeMillis());
                info.setFrom(searchResult.getFrom());
            }
            return info;
        }

        public final ShareContent buildShareContent() {
            ShareContent content = new ShareContent();
            content.setShareMediaType(2);
            content.setShareUrl(buildShareUrl());
            content.setTitle(searchResult.getTitle());

            // Each non-empty field adds a leading space and a label; for example, author X and
            // year 2015 give " 作者:X 出版日期:2015".
            StringBuilder contentMsg = new StringBuilder();
            if (!StringUtils.isEmpty(searchResult.getAuthor())) {
                contentMsg.append(" 作者:");
                contentMsg.append(searchResult.getAuthor());
            }
            if (!StringUtils.isEmpty(searchResult.getPublisher())) {
                contentMsg.append(" 出版社:");
                contentMsg.append(searchResult.getPublisher());
            }
            if (!StringUtils.isEmpty(searchResult.getYear())) {
                contentMsg.append(" 出版日期:");
                contentMsg.append(searchResult.getYear());
            }
            if (!StringUtils.isEmpty(searchResult.getIsbn())) {
                contentMsg.append(" ISBN:");
                contentMsg.append(searchResult.getIsbn());
            }
            if (!StringUtils.isEmpty(searchResult.getPages())) {
                contentMsg.append(" 页数:");
                contentMsg.append(searchResult.getPages());
            }
            if (!StringUtils.isEmpty(searchResult.getContent())) {
                contentMsg.append(" 简介:");
                contentMsg.append(searchResult.getContent());
            }
            content.setContent(contentMsg.toString());

            Bitmap normalBitmap = null;
            // A valid cover URL is downloaded on the calling thread and scaled to a 50×50
            // thumbnail; if the URL is invalid or the download fails, the thumbnail stays null.
            if (ImageUrlUtils.isValidUrl(searchResult.getCoverUrl())) {
                Bitmap remoteImg = null;
                try (InputStream in = new URL(searchResult.getCoverUrl()).openStream()) {
                    remoteImg = BitmapFactory.decodeStream(in);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (remoteImg != null) {
                    normalBitmap = Bitmap.createScaledBitmap(remoteImg, 50, 50, true);
                    remoteImg.recycle();
                }
            }
            content.setThumbnail(normalBitmap);
            return content;
        }

        public final String buildShareUrl() {
            // languageType is 0 unless the arguments mark the page as non-Chinese. For example,
            // dxid ab, d 123 and English give
            // "shareMediaType=2&dxNumber=ab&d=123&languageType=1&source=".
            int language = 0;
            if (!getArguments().getBoolean("JournalDetailActivity_lanuage_chinese", true)) {
                language = 1;
            }

            StringBuffer buffer = new StringBuffer();
            buffer.append("shareMediaType")
                    .append("=").append(2)
                    .append("&dxNumber=").append(searchResult.getDxid())
                    .append("&d=").append(getDocumentId())
                    .append("&languageType=").append(language)
                    .append("&source=").append("");
            return buffer.toString();
        }

        public final void bindViews() {
            gestureContainer = (GestureRelativeLayout) rootView.findViewById(R.id.grlContainer);
            titleView = (TextView) rootView.findViewById(R.id.tvTitle);
            nameView = (TextView) rootView.findViewById(R.id.tvName);
            authorView = (TextView) rootView.findViewById(R.id.tvAuthor);
            journalNameView = (TextView) rootView.findViewById(R.id.tvJourName);
            publishDateView = (TextView) rootView.findViewById(R.id.tvPublishDate);
            stageNumView = (TextView) rootView.findViewById(R.id.tvStageNum);
            pageNumView = (TextView) rootView.findViewById(R.id.tvPageNum);
            keywordView = (TextView) rootView.findViewById(R.id.tvKeyword);
            fromView = (TextView) rootView.findViewById(R.id.tvFrom);
            readLayout = (LinearLayout) rootView.findViewById(R.id.llRead);
            transferLayout = (LinearLayout) rootView.findViewById(R.id.llTransfer);
            introduceLayout = (LinearLayout) rootView.findViewById(R.id.llIntroduce);
            contentDataView = (TextView) rootView.findViewById(R.id.tvContentData);
            waitView = rootView.findViewById(R.id.pbWait);
            View bottomActions = rootView.findViewById(R.id.bottom_bar);
            collectButton = (ImageView) bottomActions.findViewById(R.id.rss_read_collect);
            shareButton = (ImageView) bottomActions.findViewById(R.id.rss_read_share);
            readTextButton = (ImageView) bottomActions.findViewById(R.id.rss_read_text);
            // Collect is hidden when favorites are off; either way it stays disabled until
            // refreshCollected runs.
            if (!AppConfig.favoriteEnabled) {
                collectButton.setVisibility(View.GONE);
            }
            collectButton.setEnabled(false);
            readTextButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);

            searchResult = getArguments().getParcelable("searchResultInfo");
            boolean isFromFavorite = getArguments().getBoolean("isFromFavorite", false);
            // Favorites store the source text in the from field, so it becomes journalJson; other
            // launches pass it as jsonString.
            if (isFromFavorite) {
                sourceType = 2;
                journalJson = searchResult.getFrom();
            } else {
                journalJson = getArguments().getString("jsonString");
            }
            // Mode 3 builds the detail URL in the UI language and starts from an empty
            // SearchResultInfo that holds only the dxid. It returns early, so no fields are filled
            // here and the steps below are skipped.
            if (getArguments().getInt(journalDetailKey) == 3) {
                sourceType = 3;
                String d = getArguments().getString(dParamKey);
                String dxNumberUrl = getArguments().getString(dxNumberKey);
                String url = chineseLanguage ? String.format(ApiUrls.JOURNAL_DETAIL_URL_CN, dxNumberUrl, d)
                        : String.format(ApiUrls.JOURNAL_DETAIL_URL_EN, dxNumberUrl, d);
                searchResult = new SearchResultInfo();
                searchResult.setDxid(dxNumberUrl);
                refreshCollected(dxNumberUrl);
                loadDetailAsync(url);
                return;
            }
            // A favorite already holds the full detail, so it is shown at once; other sources wait
            // for the fetch.
            if (isFromFavorite) {
                fillDetails(searchResult);
            }

            if (!StringUtils.isEmpty(searchResult.getDxid())) {
                refreshCollected(searchResult.getDxid());
            } else {
                // Without a dxid, one is looked for in order: dxNumber in url, then dxid in
                // firstUrl, or in readerUrl when firstUrl is empty. If none is found, the collect
                // button stays disabled.
                String dxid = null;
                List<NameValuePair> params = null;
                if (!StringUtils.isEmpty(searchResult.getUrl())) {
                    params = UrlUtils.parseParams(searchResult.getUrl());
                    dxid = UrlUtils.getValue(params, "dxNumber");
                }
                if (StringUtils.isEmpty(dxid)) {
                    if (!StringUtils.isEmpty(searchResult.getFirstUrl())) {
                        params = UrlUtils.parseParams(searchResult.getFirstUrl());
                    } else if (!StringUtils.isEmpty(searchResult.getReaderUrl())) {
                        params = UrlUtils.parseParams(searchResult.getReaderUrl());
                    }
                    dxid = UrlUtils.getValue(params, "dxid");
                }
                if (!StringUtils.isEmpty(dxid)) {
                    refreshCollected(dxid);
                    // Stored back so that later favorite, share and read-record calls use it.
                    searchResult.setDxid(dxid);
                }
            }

            // The detail is fetched only when a detail URL exists; otherwise the read and transfer
            // rows keep their layout visibility.
            if (!StringUtils.isEmpty(searchResult.getDetailUrl())) {
                loadDetailAsync(searchResult.getDetailUrl());
            }
        }

        public final void updateActionVisibility() {
            // This only shows rows and never hides them. The transfer row appears for a non-empty
            // transferId or when the result has full text.
            if (!StringUtils.isEmpty(readUrl)) {
                readLayout.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(transferId) || searchResult.isHasFullText()) {
                transferLayout.setVisibility(View.VISIBLE);
            }
        }

        public final void showTransferDialog() {
            AlertDialogBuilder ab = new AlertDialogBuilder(getActivity());
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.document_transfer, null);
            TextView titleView = (TextView) v.findViewById(R.id.tvTitle);
            titleView.setText(R.string.transfer_message);
            EditText emailView = (EditText) v.findViewById(R.id.etEmail);
            transferHelper = new TransferDialogHelper();
            transferHelper.attach(v);
            // The email field is locked when transferId itself carries the email parameter;
            // separately, a saved email is prefilled and made non-focusable.
            emailReadonly = !TextUtils.isEmpty(extractEmail(transferId));
            if (!TextUtils.isEmpty(favoriteManager.getEmail())) {
                emailView.setText(favoriteManager.getEmail());
                emailView.setFocusable(false);
            }
            if (emailReadonly) {
                emailView.setEnabled(false);
            }
            ab.setView(v);
            // SubmitEmailListener receives the field it reads on submit.
            ab.setPositiveButton(R.string.submit, new SubmitEmailListener(this, emailView));
            ab.setNegativeButton(R.string.cancel, null);
            ab.show();
            // Called after show, once the dialog's views are on screen.
            transferHelper.afterShow();
        }

        public final void fillDetails(SearchResultInfo resultInfo) {
            // A missing from value falls back to journalJson and is written back into resultInfo.
            if (TextUtils.isEmpty(resultInfo.getFrom())) {
                resultInfo.setFrom(journalJson);
            }

            // titleView shows the journal name without a label, while journalNameView shows it
            // again with one.
            setFieldText(resultInfo.getKname(), titleView, "");
            setFieldText(resultInfo.getTitle(), nameView, "");
            setFieldText(resultInfo.getAuthor(), authorView, "作者：");
            setFieldText(resultInfo.getKname(), journalNameView, "刊名：");
            setFieldText(resultInfo.getYear(), publishDateView, "出版日期：");
            setFieldText(resultInfo.getQiHao(), stageNumView, "期号：");
            setFieldText(resultInfo.getPages(), pageNumView, "页码：");
            setFieldText(resultInfo.getKeyword(), keywordView, "关键词：");
            setFieldText(resultInfo.getFrom(), fromView, "来源：");

            if (!StringUtils.isEmpty(resultInfo.getIntroduce())) {
                contentDataView.setText(resultInfo.getIntroduce());
                introduceLayout.setVisibility(View.VISIBLE);
            }
        }

        public final void setFieldText(String fieldValue, TextView fieldView, String fieldName) {
            // Prefixes the label; for example, ("2015", view, "出版日期：") shows "出版日期：2015". Empty
            // values hide the view.
            if (!StringUtils.isEmpty(fieldValue)) {
                fieldView.setText(fieldName + fieldValue);
                fieldView.setVisibility(View.VISIBLE);
            } else {
                fieldView.setVisibility(View.GONE);
            }
        }

        class ActionClickListener implements View.OnClickListener {

            public ActionClickListener() {
            }

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.llRead) {
                    openLink(readUrl);
                } else if (v.getId() == R.id.llTransfer) {
                    showTransferDialog();
                } else if (v.getId() == R.id.rss_read_share) {
                    detailLoader.share();
                } else if (v.getId() == R.id.rss_read_collect) {
                    // buildFavoriteInfo runs before the state flips, so a removal receives the
                    // dxid-only record.
                    if (collected) {
                        favoriteManager.removeFavorite(buildFavoriteInfo());
                        setCollectedState(false);
                    } else {
                        favoriteManager.addFavorite(buildFavoriteInfo());
                        setCollectedState(true);
                    }
                }
            }
        }

        public final String extractEmail(String url) {
            return UrlUtils.getParam(url, emailKey);
        }

        public final void loadDetailAsync(String url) {
            // Each call starts a new thread with this fragment and the URL.
            DetailFetchThread detailFetchTask = new DetailFetchThread(this, url);
            detailFetchTask.start();
        }

        @SuppressWarnings("deprecation")
        public final void setCollectedState(boolean onOff) {
            // Unlike refreshCollected, this does not consult FavoriteManager: it sets the state
            // and icon and shows an added or removed toast.
            if (onOff) {
                collected = true;
                collectButton.setImageResource(R.drawable.rss_collected);
                ToastUtil.show(getActivity(), getActivity().getString(R.string.message_add_to_favorite));
            } else {
                collected = false;
                collectButton.setImageResource(R.drawable.rss_uncollected);
                ToastUtil.show(getActivity(), getActivity().getString(R.string.message_remove_from_favorite));
            }
        }

        public final void startTransfer(String transferId, String targetEmail) {
            // The dialog is shown before the thread starts; ResultHandler cases 1 and 2 dismiss
            // it.
            progressDialog.setMessage("正在进行文献传递…");
            progressDialog.show();
            TransferThread transferThread = new TransferThread(this, transferId, targetEmail);
            transferThread.start();
        }
    }
}
