package com.gartetor.ui;

import common.core.loading.BaseLoadingActivity;
import lib.app.util.ToastUtil;
import lib.app.util.UrlUtils;
import lib.shared.resource.ApiUrls;
import lib.shared.resource.api.JournalApi;

import android.content.Intent;
import android.os.Bundle;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.xjwwezzqtsg.R;
import com.google.gson.JsonObject;

/**
 * The loading screen of a WeChat link to a book: fetches the book's detail, by the link's
 * dxNumber, d and language ("_key_WeiXinLoading_type" 1) or, sent with the
 * WeixinConfig.Actions.openResource action, by the resource's "id" alone (its dxNumber), then
 * opens BookDetailActivity with the book and its keys as the server gave them. A toast tells
 * when the server has no such book.
 */
public class WeiXinLoadingActivity extends BaseLoadingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLoading();
    }

    @Override
    public int loadInBackground(Intent data) {
        // Type 1 uses the link's three keys, each url-encoded. A missing language means "cn". Any
        // other type takes "id" as the dxNumber.
        String url = data.getIntExtra("_key_WeiXinLoading_type", 0) == 1
                ? String.format(ApiUrls.BOOK_DETAIL_URL,
                        UrlUtils.encode(data.getStringExtra(BookDetailActivity.DX_NUMBER_URL_EXTRA)),
                        UrlUtils.encode(data.getStringExtra(BookDetailActivity.D_PARAM_EXTRA)),
                        data.getBooleanExtra(BookDetailActivity.LANGUAGE_EXTRA, true) ? "cn" : "en")
                : ApiUrls.BASE_URL + "book/detail.jspx?dxNumber=" + UrlUtils.encode(data.getStringExtra("id"));
        JsonObject book = JournalApi.getObject(url);
        // With no book, a toast is posted to the UI thread and nothing opens. Both paths return 0.
        if (book == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(WeiXinLoadingActivity.this, R.string.no_resource);
                }
            });
            return 0;
        }
        // The keys passed on are the server's dxid, d and lang, not the link's. So
        // BookDetailActivity fetches again with them. Only "cn" counts as Chinese.
        startActivity(new Intent(this, BookDetailActivity.class)
                .putExtra(BookDetailActivity.DX_NUMBER_URL_EXTRA, book.get("dxid").getAsString())
                .putExtra(BookDetailActivity.D_PARAM_EXTRA, book.get("d").getAsString())
                .putExtra(BookDetailActivity.LANGUAGE_EXTRA, "cn".equals(book.get("lang").getAsString()))
                .putExtra("searchResultInfo", JournalApi.GSON.fromJson(book, SearchResultInfo.class)));
        return 0;
    }
}
