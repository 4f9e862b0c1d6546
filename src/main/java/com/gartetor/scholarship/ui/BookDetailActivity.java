package com.gartetor.scholarship.ui;

import lib.app.util.ToastUtil;
import lib.core.base.util.StringUtils;
import lib.core.ui.BaseActivity;
import lib.shared.resource.ApiUrls;
import lib.shared.resource.api.JournalApi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

/**
 * One book's detail. The book searches, a book category, the resource channel's book list and a
 * WeChat link open it with the book's dxNumber and d, whether it was searched in Chinese, and
 * the search result, shown until the server's detail of the book (in that language) replaces
 * it. Empty rows are hidden.
 */
public class BookDetailActivity extends BaseActivity {
    public static final String D_PARAM_EXTRA = "d";
    public static final String DX_NUMBER_URL_EXTRA = "dxNumberUrl";
    public static final String LANGUAGE_EXTRA = "language";

    public SearchResultInfo book;
    public View waitView;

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
        book = getIntent().getParcelableExtra("searchResultInfo");
        if (book != null) {
            showBook();
        }
        final String url = String.format(ApiUrls.BOOK_DETAIL_URL,
                getIntent().getStringExtra(DX_NUMBER_URL_EXTRA), getIntent().getStringExtra(D_PARAM_EXTRA),
                getIntent().getBooleanExtra(LANGUAGE_EXTRA, true) ? "cn" : "en");
        new Thread() {
            @Override
            public void run() {
                final SearchResultInfo detail = JournalApi.getDetail(url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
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

    public void showBook() {
        ((TextView) findViewById(R.id.tvTitle)).setText(book.getTitle());
        setRow(R.id.tvName, "", book.getTitle());
        setRow(R.id.tvAuthor, "作者：", book.getAuthor());
        setRow(R.id.tvPublisher, "出版社：", book.getPublisher());
        setRow(R.id.tvPublishDate, "出版日期：", book.getYear());
        setRow(R.id.tvIsbn, "ISBN：", book.getIsbn());
        setRow(R.id.tvPageNum, "页数：", book.getPages());
        setRow(R.id.tvContentData, "", book.getIntroduce());
        findViewById(R.id.llIntroduce).setVisibility(
                StringUtils.isEmpty(book.getIntroduce()) ? View.GONE : View.VISIBLE);
    }

    public void setRow(int id, String label, String value) {
        TextView row = (TextView) findViewById(id);
        row.setText(label + value);
        row.setVisibility(StringUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
    }
}
