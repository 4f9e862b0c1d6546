/*
 * Opens BookDetailActivity for book B1001, passing its d parameter, the language flag and a
 * SearchResultInfo carrying the title. Once the pbWait view is hidden, it checks that the title,
 * author, publisher and ISBN fields are filled and that the introduction block is visible.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest extends ScholarshipTestCase {

    @Test
    public void showsTheDetailOfTheBookFoundByItsDxNumberAndD() throws Exception {
        SearchResultInfo found = new SearchResultInfo();
        found.setTitle("数字图书馆导论");
        Intent intent = new Intent().putExtra("type", 0).putExtra("searchResultInfo", found)
                .putExtra(BookDetailActivity.DX_NUMBER_URL_EXTRA, "B1001")
                .putExtra(BookDetailActivity.D_PARAM_EXTRA, "d1001")
                .putExtra(BookDetailActivity.LANGUAGE_EXTRA, true);
        final Activity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // pbWait turning GONE marks the end of loading, so the fields are read only after that.
        waitFor(() -> detail.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        assertEquals("数字图书馆导论", text(detail, R.id.tvTitle));
        // Each field shows its label prefix joined to the value the server sent for the book.
        assertEquals("作者：王明", text(detail, R.id.tvAuthor));
        assertEquals("出版社：科学出版社", text(detail, R.id.tvPublisher));
        assertEquals("ISBN：9787030345678", text(detail, R.id.tvIsbn));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llIntroduce).getVisibility());
    }
}
