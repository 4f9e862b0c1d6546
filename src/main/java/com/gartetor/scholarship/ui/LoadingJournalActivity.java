/*
 * Opens a journal in the reader from a dxid. loadJournal fetches the journal details, derives the
 * page range, makes sure a Book row exists and starts the reader, then returns RESULT_OK with the
 * same intent. It posts message 1 to LoadingHandler when page numbers cannot be parsed, and
 * message 0 when the details or pages are missing. The cancelled flag, set by onStop and back,
 * stops it before it launches the reader.
 */
package com.gartetor.scholarship.ui;

import common.core.dao.BookDao;
import common.core.loading.BaseLoadingActivity;
import common.core.loading.ResourceData;
import app.core.reader.ReaderActions;
import lib.shared.resource.ApiUrls;
import common.app.scholarship.helper.LoadingHandler;
import lib.shared.resource.api.JournalApi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.elnoren.document.Book;
import com.gartetor.scholarship.document.JournalDetailInfo;
import com.google.inject.Inject;

import java.util.ArrayList;

public class LoadingJournalActivity extends BaseLoadingActivity {
    @Inject
    public BookDao bookDao;

    /**
     * Formatted with the dxid as its only argument.
     */
    public String urlFormat = ApiUrls.JOURNAL_INFO_URL; // 获取期刊信息的接口

    /**
     * Volatile, so a value set on the main thread by onStop or onBackPressed is seen by
     * loadJournal when it runs on another thread.
     */
    public volatile boolean cancelled = false;

    public Handler messageHandler = new LoadingHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startLoading();
    }

    @Override
    public int loadInBackground(Intent data) {
        loadJournal(getIntent().getStringExtra("dxid"));
        return 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.cancelled = true;
    }

    @Override
    public void onBackPressed() {
        cancelled = true;
        finish();
    }

    public final void loadJournal(String dxid) {
        JournalDetailInfo result = JournalApi.getJournalDetail(
                String.format(urlFormat, dxid));

        // Checked after the network call and again just before startActivity.
        if (cancelled) {
            return;
        }
        if (result != null && result.getPages() != null && !result
                .getPages().equals("")) {
            // 解析出页数值
            ArrayList<Integer> pageNumsList = null;
            // Any Throwable from parsing counts as unparseable pages and leads to message 1.
            try {
                pageNumsList = result
                        .getPageNums();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // 其他错误同样按页码无法解析处理
            }
            if (pageNumsList == null) {
                messageHandler.obtainMessage(1).sendToTarget();
                return;
            }

            final ResourceData data = new ResourceData();
            data.setSsid(result.getSsid());
            // Pages are counted inclusively from the first to the last entry; for example, [5, 6,
            // ..., 12] gives 12 - 5 + 1 = 8.
            int totalPage = pageNumsList.get(
                    pageNumsList.size() - 1)
                    - pageNumsList.get(0) + 1;
            data.setTotalPage(totalPage);
            // Keys 1 to 9 are zeroed, then key 6 is set to the total page count.
            for (int i = 1; i <= 9; i++) {
                data.pageInfo.put(i, 0);
            }
            data.pageInfo.put(6, totalPage);

            Book book = new Book();
            book.ssid = data.getSsid();
            // Inserts a row only for a new ssid; fromType 3 is set afterwards and travels only in
            // the intent.
            if (!bookDao.exist(book.ssid)) {
                book.title = result.getTitle();
                book.author = result.getAuthor();
                book.publisher = result.getPublisher();
                book.publishdate = result.getPublishDate();
                book.pageNum = data.getTotalPage();
                bookDao.insertIfNotExist(book);
            }
            book.fromType = 3;

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setAction(ReaderActions.ACTION_READ);
            Bundle bundle = new Bundle();
            bundle.putString("title", result.getTitle());
            bundle.putSerializable("pageNums", pageNumsList);
            bundle.putInt("fromType", 3);
            bundle.putSerializable("resdata", data);
            bundle.putInt("startPage",
                    pageNumsList.get(0));
            intent.putExtra("bookInfo", book);
            intent.putExtras(bundle);
            if (cancelled) {
                return;
            }
            startActivity(intent);
            // RESULT_OK with this intent as data meets the check that JournalDetailFragment makes
            // for request code 2.
            setResult(RESULT_OK, intent);
        } else {
            messageHandler.obtainMessage(0).sendToTarget();
        }
    }
}
