package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.gartetor.scholarship.R;

import com.gartetor.document.SearchResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest extends SearchTestCase {

    @Test
    public void searchesBooksLoadsTheNextPageAndOpensOne() throws Exception {
        final SearchBookActivity books = search(SearchBookActivity.class, keyword("图书馆"));
        assertEquals("图书", books.titleView.getText().toString());
        assertEquals("共找到 12 条结果", books.countView.getText().toString());
        assertEquals(10, titles(books.listView).size());
        assertEquals("数字图书馆导论", titles(books.listView).get(0));

        books.onScroll(books.listView, 0, 13, 13);
        waitFor(() -> books.resultList.size() == 12);
        assertEquals("图书馆史话", titles(books.listView).get(11));

        books.listView.performItemClick(null, 2, 0);
        Intent detail = shadowOf(books).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B1001", detail.getStringExtra("dxNumberUrl"));
        assertEquals("d1001", detail.getStringExtra("d"));
        assertTrue(detail.getBooleanExtra("language", false));
    }

    @Test
    public void theFilterReordersAndASecondSearchNarrowsTheResults() throws Exception {
        final SearchBookActivity books = search(SearchBookActivity.class, keyword("图书馆"));
        books.filterLayout.performClick();
        assertTrue(books.filterPopup.isShowing());
        books.sortSpinner.performClick();
        books.sortSpinner.popup.listView.performItemClick(null, 1, 1);
        assertEquals("按时间", books.sortSpinner.getText().toString());
        waitFor(() -> "儿童图书馆服务".equals(books.resultList.isEmpty() ? null : titles(books.listView).get(0)));
        assertEquals("儿童图书馆服务", titles(books.listView).get(0));

        books.filterLayout.performClick();
        books.secondSearchEdit.setText("科学");
        books.secondSearchLayout.performClick();
        waitFor(() -> books.totalCount == 2 && books.resultList.size() == 2);
        assertEquals("数字图书馆导论", titles(books.listView).get(0));
        assertEquals("图书馆信息服务", titles(books.listView).get(1));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() throws Exception {
        SearchBookActivity books = search(SearchBookActivity.class, keyword("没有这本书"));
        assertEquals("共找到 0 条结果", books.countView.getText().toString());
        assertEquals(books.getString(R.string.no_search_result_try_other_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(titles(books.listView).isEmpty());
    }

    @Test
    public void findsABookByItsIsbnAndListsTheBooksAnIsbnLookupGives() throws Exception {
        // A keyword without Chinese characters searches the foreign books.
        SearchBookActivity books = search(SearchBookActivity.class, keyword("9780262011808"));
        assertEquals(Arrays.asList("Digital Libraries"), titles(books.listView));

        ArrayList<SearchResultInfo> found = new ArrayList<SearchResultInfo>();
        found.add((SearchResultInfo) books.resultList.get(0).get("resultInfo"));
        Intent intent = new Intent().putExtra("ISBN", "9780262011808").putParcelableArrayListExtra("searchResults", found);
        ISBNSearchBookListActivity list = search(ISBNSearchBookListActivity.class, intent);
        assertEquals("检索 9780262011808 的结果", list.titleView.getText().toString());
        assertEquals(View.GONE, list.searchLayout.getVisibility());
        assertEquals("共找到 1 条结果", list.countView.getText().toString());
        assertEquals(Arrays.asList("Digital Libraries"), titles(list.listView));
    }

    @Test
    public void aBookCategoryListsItsBooks() throws Exception {
        Intent intent = new Intent().putExtra("isBackToResource", false).putExtra("title", "图书馆学")
                .putExtra("cId", "B01");
        SearchCategoryActivity category = search(SearchCategoryActivity.class, intent);
        assertEquals("图书馆学", category.titleView.getText().toString());
        assertEquals("共找到 12 条结果", category.countView.getText().toString());
        category.listView.performItemClick(null, 3, 0);
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals("B1003", detail.getStringExtra("dxNumberUrl"));
        assertEquals(0, detail.getIntExtra("type", -1));
    }
}
