package com.gartetor.scholarship.ui;

import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;
import lib.core.base.util.StringUtils;
import lib.core.ui.BaseActivity;
import lib.shared.resource.ApiUrls;
import lib.shared.resource.api.JournalApi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartetor.document.BookDetailUrlInfo;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

/**
 * One book's detail. The book searches, a book category, the resource channel's book list and a
 * WeChat link open it with the book's dxNumber and d, whether it was searched in Chinese, and
 * the search result, shown until the server's detail of the book (in that language) replaces
 * it. Empty rows are hidden. Its buttons open the book's reviews, page delivery by e-mail (whose
 * delivery url comes back holding the address when the reader chose to keep it) and the
 * libraries holding it; a book found by its ISBN also gets the catalogue's holdings page (the
 * gcUrl of the "bookDetailUrlInfo" extra).
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String D_PARAM_EXTRA = "d";
    public static final String DX_NUMBER_URL_EXTRA = "dxNumberUrl";
    public static final String LANGUAGE_EXTRA = "language";

    public SearchResultInfo book;
    public View waitView;
    public String dxNumber;
    public String transferUrl;
    public BookDetailUrlInfo urlInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail);
        waitView = findViewById(R.id.pbWait);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnReview).setOnClickListener(this);
        findViewById(R.id.btnTransfer).setOnClickListener(this);
        findViewById(R.id.btnCollected).setOnClickListener(this);
        // Only the ISBN search sends this extra. The holdings button gets its listener only when
        // gcUrl is non-empty, so the btnHoldings branch of onClick always has urlInfo.
        urlInfo = getIntent().getParcelableExtra("bookDetailUrlInfo");
        if (urlInfo != null && !StringUtils.isEmpty(urlInfo.getGcUrl())) {
            findViewById(R.id.btnHoldings).setVisibility(View.VISIBLE);
            findViewById(R.id.btnHoldings).setOnClickListener(this);
        }
        dxNumber = getIntent().getStringExtra(DX_NUMBER_URL_EXTRA);
        // The search result is shown at once. The server's detail replaces it when it arrives.
        book = getIntent().getParcelableExtra("searchResultInfo");
        if (book != null) {
            showBook();
        }
        // dxNumber and d go in exactly as passed. The language is "cn" when the extra is true or
        // absent, and "en" otherwise.
        final String url = String.format(ApiUrls.BOOK_DETAIL_URL, dxNumber, getIntent().getStringExtra(D_PARAM_EXTRA),
                getIntent().getBooleanExtra(LANGUAGE_EXTRA, true) ? "cn" : "en");
        new Thread() {
            @Override
            public void run() {
                // This runs off the main thread. Views are only touched inside runOnUiThread.
                final SearchResultInfo detail = JournalApi.getDetail(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait view goes away whether or not the detail came back.
                        waitView.setVisibility(View.GONE);
                        if (detail != null) {
                            book = detail;
                            showBook();
                        } else {
                            ToastUtil.show(BookDetailActivity.this, R.string.no_resource);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Needs book to be non-null. Both callers set it first.
     */
    public void showBook() {
        ((TextView) findViewById(R.id.tvTitle)).setText(book.getTitle());
        // The name and introduction rows carry no label, so an empty value hides them entirely.
        setRow(R.id.tvName, "", book.getTitle());
        setRow(R.id.tvAuthor, "作者：", book.getAuthor());
        setRow(R.id.tvPublisher, "出版社：", book.getPublisher());
        setRow(R.id.tvPublishDate, "出版日期：", book.getYear());
        setRow(R.id.tvIsbn, "ISBN：", book.getIsbn());
        setRow(R.id.tvPageNum, "页数：", book.getPages());
        setRow(R.id.tvContentData, "", book.getIntroduce());
        // The introduction block is hidden along with its row, so no empty frame is left.
        findViewById(R.id.llIntroduce).setVisibility(
                StringUtils.isEmpty(book.getIntroduce()) ? View.GONE : View.VISIBLE);
        // The services are shown only once a book is set, because onClick reads book.
        findViewById(R.id.llServices).setVisibility(View.VISIBLE);
    }

    /**
     * Opens a service of the book, delivery from the first page the book has (1 if not given).
     * Only delivery gives a result.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.btnReview) {
            intent = new Intent(this, BookReviewActivity.class).putExtra("dxid", dxNumber)
                    .putExtra("bookName", book.getTitle())
                    .putExtra("commentUrl", ApiUrls.BOOK_REVIEWS_URL + UrlUtils.encode(dxNumber));
        } else if (v.getId() == R.id.btnCollected) {
            intent = new Intent(this, BookNationwideCollected.class).putExtra("dxNumber", dxNumber);
        } else if (v.getId() == R.id.btnHoldings) {
            intent = new Intent(this, ISBNSearchWebResult.class).putExtra("gcUrl", urlInfo.getGcUrl());
        } else {
            // Built once. A url returned by the delivery screen replaces it, so the next delivery
            // keeps what the reader chose.
            if (transferUrl == null) {
                transferUrl = ApiUrls.BOOK_URL + BookDocumentTransfer.BOOK_NAME_KEY + "="
                        + UrlUtils.encode(book.getTitle()) + "&fbf.dxid=" + UrlUtils.encode(dxNumber);
            }
            intent = new Intent(this, BookDocumentTransfer.class)
                    .putExtra("startPage", StringUtils.isEmpty(book.getSpage()) ? "1" : book.getSpage())
                    .putExtra("pageNum", book.getPages()).putExtra("transferUrl", transferUrl);
        }
        // Every service uses request code 1. onActivityResult looks only at the result code.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any started screen that returns RESULT_OK replaces the delivery url.
            transferUrl = data.getStringExtra("transferUrl");
        }
    }

    /**
     * Shows label followed by value, e.g. "页数：" and "320" give "页数：320". The row is hidden when
     * the value is null or empty.
     */
    public void setRow(int id, String label, String value) {
        TextView row = (TextView) findViewById(id);
        row.setText(label + value);
        row.setVisibility(StringUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This exit animation mirrors the entry animation used in onClick.
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }
}
