/*
 * Checks the OPDS book detail screen's download button against the local test server. A download
 * puts the book on the shelf, marks it completed and brings up a read button that opens the EPUB
 * reader on the saved file. The second test taps twice and asserts that only one dialog shows and
 * that login values left in ReaderActions statics end up null.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.reader.ReaderActions;
import app.main.StandInTest;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.elnoren.dao.SqliteShelfDao;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class OpdsBookDetailActivityTest extends StandInTest {

    @Test
    public void downloadPutsTheBookOnTheShelfAndThenReadsIt() throws Exception {
        BookInfo info = new BookInfo();
        info.setTitle("背影");
        info.setAuthor("朱自清");
        info.setSourceUrl("http://opds.example/opds/book?id=beiying");
        info.setCoverUrl("http://opds.example/opds/cover?id=beiying");
        OpdsBookDetailActivity a = Robolectric.buildActivity(OpdsBookDetailActivity.class,
                new Intent().putExtra("bookInfo", info)).setup().get();
        // The detail fragment sits in android.R.id.content, so it is found by that id.
        BookDetailFragment f = (BookDetailFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("作者: 朱自清", f.authorView.getText().toString());
        // No publisher was set, so the label shows the unknown text.
        assertEquals("出版社: 未知", f.publisherView.getText().toString());

        f.downloadButton.performClick();
        // Once the file is in, the download button is INVISIBLE and the read button VISIBLE.
        waitFor(() -> f.readButton.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, f.downloadButton.getVisibility());
        assertEquals("已加入书架，正在下载", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message)).getText().toString());
        Book book = f.shelfDao.get(f.bookSsid, SqliteShelfDao.BOOK_INFO_MAPPER);
        // The shelf row is completed, and pdzUrl must be a non-empty local .epub file.
        assertEquals(1, book.completed);
        assertEquals("背影", book.title);
        assertTrue(book.pdzUrl.endsWith(".epub") && new File(book.pdzUrl).length() > 0);

        f.readButton.performClick();
        Intent read = shadowOf(a).getNextStartedActivity();
        assertEquals("com.elnoren.reader.epub.EpubActivity", read.getComponent().getClassName());
        // The reader gets the file through the Intent's data path.
        assertEquals(book.pdzUrl, read.getData().getPath());
    }

    @Test
    public void secondTapFetchesNothingMoreAndNoEarlierBooksLoginGoesAlong() throws Exception {
        // Login values left from another site; after the download they must read null.
        ReaderActions.cloudUserName = "reader";
        ReaderActions.cloudServerUrl = "http://secure.opds.example/opds";
        BookInfo info = new BookInfo();
        info.setTitle("呐喊");
        info.setSourceUrl("http://opds.example/opds/book?id=nahan");
        OpdsBookDetailActivity a = Robolectric.buildActivity(OpdsBookDetailActivity.class,
                new Intent().putExtra("bookInfo", info)).setup().get();
        BookDetailFragment f = (BookDetailFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        f.downloadButton.performClick();
        f.downloadButton.performClick();
        waitFor(() -> f.readButton.getVisibility() == View.VISIBLE);
        // Two taps before the first download ends still show only one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(ReaderActions.cloudUserName);
        assertNull(ReaderActions.cloudServerUrl);
    }
}
