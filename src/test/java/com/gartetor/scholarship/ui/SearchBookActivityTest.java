/*
 * Checks the book search screens through the shared search helper. The cases are a keyword search
 * with paging, sorting and a second search within the results, an empty search, the home screen's
 * ISBN search through to the holdings page, and a category's book list. isbnSearch drives the home
 * screen's ISBN dialog and returns the intent it starts, which each case then builds or inspects.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gartetor.scholarship.R;
import com.gartetor.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchBookActivityTest extends SearchTestCase {

    @Test
    public void searchesBooksLoadsTheNextPageAndOpensOne() throws Exception {
        final SearchBookActivity books = search(SearchBookActivity.class, keyword("图书馆"));
        assertEquals("图书", books.titleView.getText().toString());
        // The count shows all 12 matches while only the first page of 10 is listed.
        assertEquals("共找到 12 条结果", books.countView.getText().toString());
        assertEquals(10, titles(books.listView).size());
        assertEquals("数字图书馆导论", titles(books.listView).get(0));

        // onScroll receives first visible 0, 13 visible and 13 in total. Since 0 + 13 reaches 13,
        // the end of the list is reached and the next page is asked for, bringing the other 2
        // books.
        books.onScroll(books.listView, 0, 13, 13);
        waitFor(() -> books.resultList.size() == 12);
        assertEquals("图书馆史话", titles(books.listView).get(11));

        // Position 2 is the first book row, 数字图书馆导论. Its detail intent carries the dx number, the
        // d value and the Chinese-language flag.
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
        // Picking the second sort option, 按时间, reorders by time so 儿童图书馆服务 comes first.
        books.sortSpinner.popup.listView.performItemClick(null, 1, 1);
        assertEquals("按时间", books.sortSpinner.getText().toString());
        // The empty check keeps get(0) from failing while the list is being reloaded.
        waitFor(() -> "儿童图书馆服务".equals(books.resultList.isEmpty() ? null : titles(books.listView).get(0)));
        assertEquals("儿童图书馆服务", titles(books.listView).get(0));

        books.filterLayout.performClick();
        books.secondSearchEdit.setText("科学");
        // A second search for 科学 within the results narrows them to 2. Waiting on both totalCount
        // and resultList lets the count and the list settle together.
        books.secondSearchLayout.performClick();
        waitFor(() -> books.totalCount == 2 && books.resultList.size() == 2);
        assertEquals("数字图书馆导论", titles(books.listView).get(0));
        assertEquals("图书馆信息服务", titles(books.listView).get(1));
    }

    @Test
    public void aSearchWithoutResultsSaysSo() throws Exception {
        SearchBookActivity books = search(SearchBookActivity.class, keyword("没有这本书"));
        assertEquals("共找到 0 条结果", books.countView.getText().toString());
        // Besides the zero count, a toast suggests another keyword.
        assertEquals(books.getString(R.string.no_search_result_try_other_keyword), ShadowToast.getTextOfLatestToast());
        assertTrue(titles(books.listView).isEmpty());
    }

    /** Types an ISBN into the home screen's ISBN search; the screen it opens. */
    static Intent isbnSearch(MainActivity home, String isbn) throws Exception {
        ((ListView) home.findViewById(R.id.lvEntries)).performItemClick(null, MainActivity.ENTRIES.length - 1, 0);
        // The last of MainActivity.ENTRIES is the ISBN search, and its dialog's view is the text
        // field that takes the ISBN.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(isbn);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity looks without taking the intent, so the wait does not consume
        // it. getNextStartedActivity then removes it for the caller.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theHomeScreensIsbnSearchListsTheBooksWhoseDetailOpensTheHoldingsPage() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        isbnSearch(home, " ");
        // An ISBN of a single space is refused with 请输入ISBN.
        assertEquals("请输入ISBN", ShadowToast.getTextOfLatestToast());

        ISBNSearchBookListActivity list = search(ISBNSearchBookListActivity.class, isbnSearch(home, "9780262011808"));
        assertEquals("检索 9780262011808 的结果", list.titleView.getText().toString());
        // The ISBN result list hides the search box and lists the 1 matching book.
        assertEquals(View.GONE, list.searchLayout.getVisibility());
        assertEquals(Arrays.asList("Digital Libraries"), titles(list.listView));
        // getHeaderViewsCount() is the position of the first row after the headers.
        list.listView.performItemClick(null, list.listView.getHeaderViewsCount(), 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        // The ISBN result opens its detail with the language flag false.
        assertFalse(open.getBooleanExtra("language", true));
        final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, open).setup().get();
        waitFor(() -> detail.waitView.getVisibility() == View.GONE);
        detail.findViewById(R.id.btnHoldings).performClick();
        ISBNSearchWebResult holdings = Robolectric.buildActivity(ISBNSearchWebResult.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("馆藏查询", text(holdings, R.id.tvTitle));
        // The holdings page loads opac.jspx with the ISBN as parameter.
        assertEquals("http://m.reading.example/apis/book/opac.jspx?isbn=9780262011808",
                shadowOf(holdings.webView).getLastLoadedUrl());

        // An ISBN with no books skips the list and opens the holdings page directly, with its
        // address in gcUrl.
        Intent none = isbnSearch(home, "9780000000000");
        assertEquals(ISBNSearchWebResult.class.getName(), none.getComponent().getClassName());
        assertEquals("http://m.reading.example/apis/book/opac.jspx?isbn=9780000000000", none.getStringExtra("gcUrl"));
    }

    @Test
    public void aBookCategoryListsItsBooks() throws Exception {
        Intent intent = new Intent().putExtra("isBackToResource", false).putExtra("title", "图书馆学")
                .putExtra("cId", "B01");
        SearchCategoryActivity category = search(SearchCategoryActivity.class, intent);
        assertEquals("图书馆学", category.titleView.getText().toString());
        assertEquals("共找到 12 条结果", category.countView.getText().toString());
        // Position 3 of the category list opens B1003 with type 0.
        category.listView.performItemClick(null, 3, 0);
        Intent detail = shadowOf(category).getNextStartedActivity();
        assertEquals("B1003", detail.getStringExtra("dxNumberUrl"));
        assertEquals(0, detail.getIntExtra("type", -1));
    }
}
