/*
 * Runs the bookstore screens against the local server that the base test class starts around each
 * test. The home screen's fragments are checked for hot books, series, book lists and libraries,
 * and for the activities their rows start. The series result list and the category screens are
 * checked page by page. Recreated activities are checked for duplicate fragments. Every wait goes
 * through the inherited waitFor, which runs the main looper while the loaders work.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import app.main.StandInTest;
import common.lib.bookstore.ui.SearchFragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLibraryInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BookStoreActivityTest extends StandInTest {

    /**
     * Each list fragment holds its rows in a child with id llItems, and the fragment id picks
     * which one.
     */
    static ViewGroup items(BookStoreActivity a, int fragment) {
        return (ViewGroup) a.findViewById(fragment).findViewById(R.id.llItems);
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.tvRssCataItemName)).getText().toString();
    }

    @Test
    public void storeShowsRecommendationsBooksAndLibraries() throws Exception {
        BookStoreActivity a = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        // The libraries fragment counts as loaded once loading is hidden and it shows four rows.
        waitFor(() -> a.loadingView.getVisibility() == View.GONE && items(a, R.id.fragment_opdsLibrary).getChildCount() == 4);
        ViewGroup hot = (ViewGroup) a.findViewById(R.id.llHotBooks);
        assertEquals(6, hot.getChildCount());
        assertEquals("呐喊", title(hot.getChildAt(0)));
        ViewGroup series = (ViewGroup) a.findViewById(R.id.llSeries);
        assertEquals("鲁迅作品集", ((TextView) series.getChildAt(0)).getText().toString());
        ViewGroup books = items(a, R.id.fragment_bookList);
        // The books fragment shows seven rows; row 1 opens a series list when clicked.
        assertEquals(7, books.getChildCount());
        assertEquals("四大名著", title(books.getChildAt(1)));
        assertEquals("骆驼祥子", title(books.getChildAt(2)));

        // A hot book row starts the detail screen with its BookInfo as a parcelable extra.
        hot.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OpdsBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("鲁迅", ((BookInfo) detail.getParcelableExtra("bookInfo")).getAuthor());
        books.getChildAt(1).performClick();
        Intent seriesList = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchOpdsResultActivity.class.getName(), seriesList.getComponent().getClassName());
        // The series row passes its id, 2, as seriesId.
        assertEquals(2, seriesList.getIntExtra("seriesId", -1));

        ViewGroup libraries = items(a, R.id.fragment_opdsLibrary);
        libraries.getChildAt(0).performClick();
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(OpdsSiteActivity.class.getName(), site.getComponent().getClassName());
        // getLogoUrl is asserted to hold the library's OPDS address.
        assertEquals("http://opds.example/opds", ((OpdsLibraryInfo) site.getParcelableExtra("lib")).getLogoUrl());
        // Row 3 stays on this screen: it swaps the four libraries for a one-row sub-list, and back
        // brings the four back without finishing the activity.
        libraries.getChildAt(3).performClick();
        waitFor(() -> libraries.getChildCount() == 1 && a.loadingView.getVisibility() == View.GONE);
        assertEquals("开放书库·全部图书", title(libraries.getChildAt(0)));
        a.onBackPressed();
        waitFor(() -> libraries.getChildCount() == 4);
        assertEquals(4, libraries.getChildCount());
        assertFalse(a.isFinishing());
    }

    @Test
    public void seriesListsItsBooks() throws Exception {
        Intent intent = new Intent().putExtra("searchPath", "http://mc.m.reading.example/apis/bookstore/search.jspx")
                .putExtra("title", "鲁迅作品集").putExtra("seriesId", 1);
        SearchOpdsResultActivity a = Robolectric.buildActivity(SearchOpdsResultActivity.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lvContent);
        // seriesId 1 gives three results, with the third checked by title.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("鲁迅作品集", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("朝花夕拾", ((BookInfo) list.getAdapter().getItem(2)).getTitle());
    }

    @Test
    public void categoryLibraryListsCategoriesAndACategorysBooksPageByPage() throws Exception {
        // A library whose address is the categories endpoint; BookStoreCategoryActivity loads it.
        OpdsLibraryInfo library = new OpdsLibraryInfo("分类书库", "", "http://mc.m.reading.example/apis/bookstore/categories.jspx", "1", null, 2);
        BookStoreCategoryActivity a = Robolectric.buildActivity(BookStoreCategoryActivity.class,
                new Intent().putExtra("lib", library)).setup().get();
        waitFor(() -> a.categories.size() == 3);
        assertEquals(View.GONE, a.loadingView.getVisibility());
        // Picking category 0 only starts the book-list activity, whose Intent is then built into
        // BookCateDetailInfoActivity here.
        a.categoryListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("小说", next.getStringExtra("cataName"));

        BookCateDetailInfoActivity books = Robolectric.buildActivity(BookCateDetailInfoActivity.class, next).setup().get();
        SearchFragment fragment = books.searchFragment;
        // The first page doesn't fill the list, so its scroll asks for the second.
        waitFor(() -> fragment.books.size() == 7 && !fragment.loading);
        // Seven books come over two requests, so page reads 2 once the second has returned and
        // loading is false.
        assertEquals(2, fragment.page);
        ListView list = (ListView) books.findViewById(R.id.lvContent);
        assertEquals("骆驼祥子", fragment.books.get(6).getTitle());
        // Position 6 is the last book, from the second page; its detail Intent carries the book's
        // OPDS path.
        list.performItemClick(null, 6, 6);
        Intent detail = shadowOf(books).getNextStartedActivity();
        assertEquals("http://opds.example/opds/book?id=luotuo",
                ((BookInfo) detail.getParcelableExtra("bookInfo")).getBookPath());
    }

    @Test
    public void recreatedScreensShowTheirListsOnce() throws Exception {
        // recreate destroys and rebuilds the activity after setup. The asserts expect exactly
        // three fragments, with opdsLibraryFragment being the one the manager holds.
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class).setup().recreate();
        BookStoreActivity a = store.get();
        waitFor(() -> a.loadingView.getVisibility() == View.GONE && items(a, R.id.fragment_opdsLibrary).getChildCount() == 4);
        assertEquals(3, a.getSupportFragmentManager().getFragments().size());
        assertSame(a.opdsLibraryFragment, a.getSupportFragmentManager().findFragmentById(R.id.fragment_opdsLibrary));

        Intent intent = new Intent().putExtra("searchPath", "http://mc.m.reading.example/apis/bookstore/search.jspx")
                .putExtra("title", "鲁迅作品集").putExtra("seriesId", 1);
        // The result screen must likewise hold a single fragment after recreate.
        SearchOpdsResultActivity results = Robolectric.buildActivity(SearchOpdsResultActivity.class, intent).setup().recreate().get();
        assertEquals(1, results.getSupportFragmentManager().getFragments().size());
    }
}
