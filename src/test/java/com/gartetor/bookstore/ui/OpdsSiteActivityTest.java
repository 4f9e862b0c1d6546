/*
 * Exercises OpdsSiteActivity against the test server's OPDS feeds. It covers paging a feed at its
 * end, caching covers, opening sub-catalogues whose books download onto the shelf, searching
 * through the site's OpenSearch template, logging in to a protected site and reporting a feed that
 * fails. Each catalogue level is a SearchHolder with its own adapter and loading flag; the root
 * one is listView's tag and later ones come from getCurrentHolder.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.c.k.Codec;
import a.d.a.a.LoginInfoDao;
import a.d.a.e.OpdsBook;
import app.core.reader.ReaderActions;
import app.main.StandInTest;
import common.lib.bookstore.ui.OpdsSearchActivity;
import common.reader.book.FileNames;
import lib.app.download.DownloadPaths;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.bookshelf.BookShelf;
import com.elnoren.document.Book;
import com.elnoren.dao.SqliteShelfDao;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

public class OpdsSiteActivityTest extends StandInTest {

    static OpdsSiteActivity open(String name, String url) {
        // The third argument is the feed URL the activity loads first.
        Intent intent = new Intent().putExtra("lib", new OpdsLibraryInfo(name, "", url, "1", null, 1));
        return Robolectric.buildActivity(OpdsSiteActivity.class, intent).setup().get();
    }

    static OpdsBook entry(OpdsSiteActivity.SearchHolder holder, int position) {
        // Adapter rows are maps, with the parsed OpdsBook under the key data.
        return (OpdsBook) ((Map<?, ?>) holder.adapter.getItem(position)).get("data");
    }

    @Test
    public void feedPagesOnAtItsEndAndCachesCovers() throws Exception {
        OpdsSiteActivity a = open("全部图书", "http://opds.example/opds/books");
        OpdsSiteActivity.SearchHolder root = (OpdsSiteActivity.SearchHolder) a.listView.getTag();
        // The first page of the feed has five entries.
        waitFor(() -> root.adapter.getCount() == 5 && !root.loading);
        assertEquals("呐喊", entry(root, 0).getTitle());
        assertEquals("鲁迅", entry(root, 0).getAuthor());
        // The cover is cached in a file named from Codec.hash of the cover link's URL.
        String cover = DownloadPaths.getCoverPath(String.valueOf(Codec.hash(entry(root, 0).getCoverLink().getUrl())));
        waitFor(() -> new File(cover).length() > 0);
        assertTrue(new File(cover).length() > 0);

        // First 0, 6 visible and 6 in total means the last row is showing, which loads the next
        // page: 5 entries become 10, then 11 of 11 brings the last 2, for 12.
        a.onScroll(a.listView, 0, 6, 6);
        waitFor(() -> root.adapter.getCount() == 10 && !root.loading);
        assertEquals("背影", entry(root, 7).getTitle());
        a.onScroll(a.listView, 0, 11, 11);
        waitFor(() -> root.adapter.getCount() == 12 && !root.loading);
        // After the last page, the request's next link is null.
        assertEquals(null, a.searchRequest.getNextLink());
    }

    @Test
    public void subCatalogueOpensAndItsBookDownloadsOntoTheShelf() throws Exception {
        OpdsSiteActivity a = open("开放书库", "http://opds.example/opds");
        OpdsSiteActivity.SearchHolder root = (OpdsSiteActivity.SearchHolder) a.listView.getTag();
        waitFor(() -> root.adapter.getCount() == 4);
        assertEquals("散文", entry(root, 2).getTitle());
        // Clicking a navigation entry pushes a new holder titled after that entry.
        a.listView.performItemClick(null, 2, 2);
        OpdsSiteActivity.SearchHolder page = a.getCurrentHolder();
        assertEquals("散文", page.titleView.getText().toString());
        waitFor(() -> page.adapter.getCount() == 3 && !page.loading);
        OpdsBook book = entry(page, 0);
        assertEquals("朝花夕拾", book.getTitle());

        View row = page.adapter.getView(0, null, page.listView);
        TextView download = (TextView) row.findViewById(R.id.btnDownload);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // Shelf rows are keyed by the entry's hashId; the wait ends once that row exists and is
        // completed.
        waitFor(() -> a.shelfDao.isExist(book.hashId)
                && a.shelfDao.get(book.hashId, SqliteShelfDao.BOOK_INFO_MAPPER).completed == 1);
        Book onShelf = a.shelfDao.get(book.hashId, SqliteShelfDao.BOOK_INFO_MAPPER);
        assertEquals(1, onShelf.completed);
        assertEquals("朝花夕拾", onShelf.title);
        assertTrue(new File(onShelf.pdzUrl).length() > 0);
        // The cover file for the shelf entry is waited for on its own.
        waitFor(() -> FileNames.coverFileFor(book.hashId).exists());
        // The row, built again, shows the button text for a book already downloaded.
        assertEquals("已下载", ((TextView) page.adapter.getView(0, null, page.listView)
                .findViewById(R.id.btnDownload)).getText().toString());

        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's positive button leads to the bookshelf; idling the looper lets the click's
        // work run before the started Intent is read.
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shelfIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(BookShelf.class.getName(), shelfIntent.getComponent().getClassName());
        BookShelf shelf = Robolectric.buildActivity(BookShelf.class, shelfIntent).setup().get();
        ListView shelfList = (ListView) shelf.findViewById(R.id.lvContent);
        // The shelf lists only the downloaded book, and clicking it opens the EPUB reader on the
        // same file.
        assertEquals(1, shelfList.getAdapter().getCount());
        shelfList.performItemClick(null, 0, 0);
        Intent read = shadowOf(shelf).getNextStartedActivity();
        assertEquals("com.elnoren.reader.epub.EpubActivity", read.getComponent().getClassName());
        assertEquals(onShelf.pdzUrl, read.getData().getPath());
    }

    @Test
    public void searchGoesThroughTheSitesOpenSearchTemplate() throws Exception {
        OpdsSiteActivity a = open("开放书库", "http://opds.example/opds");
        // The search button is used only after the root feed has supplied its OpenSearch template.
        waitFor(() -> a.searchRequest.searchTemplate != null);
        a.searchButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OpdsSearchActivity.class.getName(), asked.intent.getComponent().getClassName());

        // The search activity is only created, and its calling activity is set by hand so it can
        // return a result.
        OpdsSearchActivity search = Robolectric.buildActivity(OpdsSearchActivity.class, asked.intent).create().get();
        shadowOf(search).setCallingActivity(new ComponentName(a, OpdsSiteActivity.class));
        ((EditText) search.findViewById(R.id.etKeyword)).setText("鲁迅");
        search.findViewById(R.id.btnSearchGo).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent answer = shadowOf(search).getResultIntent();
        // The result Intent carries the filled template, with the keyword percent-encoded, as
        // searchPath.
        assertEquals("http://opds.example/opds/search?q=%E9%B2%81%E8%BF%85", answer.getStringExtra("searchPath"));

        // Handing the result back pushes a search-results holder.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        OpdsSiteActivity.SearchHolder page = a.getCurrentHolder();
        assertEquals("搜索结果", page.titleView.getText().toString());
        waitFor(() -> page.adapter.getCount() == 3 && !page.loading);
        assertEquals("彷徨", entry(page, 1).getTitle());
    }

    @Test
    public void protectedSiteAsksForALoginUntilOneIsTakenAndItsBookDownloadsWithIt() throws Exception {
        OpdsSiteActivity a = open("会员书库", "http://secure.opds.example/opds");
        OpdsSiteActivity.SearchHolder root = (OpdsSiteActivity.SearchHolder) a.listView.getTag();
        // The protected feed asks for a login in a dialog before it lists anything.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) first.findViewById(R.id.myedit1)).setText("reader");
        ((EditText) first.findViewById(R.id.myedit2)).setText("wrong");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password brings up a new dialog that keeps the user name.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != first);

        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertEquals("reader", ((EditText) second.findViewById(R.id.myedit1)).getText().toString());
        ((EditText) second.findViewById(R.id.myedit2)).setText("YOUR_OPDS_PASSWORD");
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> root.adapter.getCount() == 4);
        assertEquals("全部图书", entry(root, 0).getTitle());
        // The accepted password is saved through LoginInfoDao under Codec.encode of the site URL.
        assertEquals("YOUR_OPDS_PASSWORD", new LoginInfoDao(a)
                .getLoginInfo(Codec.encode("http://secure.opds.example/opds")).getPassword());

        a.listView.performItemClick(null, 0, 0);
        OpdsSiteActivity.SearchHolder page = a.getCurrentHolder();
        waitFor(() -> page.adapter.getCount() == 5 && !page.loading);
        page.listView.performItemClick(null, 0, 0);
        // The book's detail screen was started for result, and its Intent is built into the
        // activity here.
        OpdsBookDetailActivity detail = Robolectric.buildActivity(OpdsBookDetailActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        BookDetailFragment f = (BookDetailFragment) detail.getSupportFragmentManager().findFragmentById(android.R.id.content);
        f.downloadButton.performClick();
        // The protected site's book downloads with the saved login.
        waitFor(() -> f.readButton.getVisibility() == View.VISIBLE);
        Book book = f.shelfDao.get(f.bookSsid, SqliteShelfDao.BOOK_INFO_MAPPER);
        assertEquals(1, book.completed);
        assertTrue(new File(book.pdzUrl).length() > 0);
    }

    @Test
    public void feedThatFailsToLoadIsTold() throws Exception {
        OpdsSiteActivity a = open("开放书库", "http://opds.example/opds/missing");
        // Once waitView is hidden, the latest toast must be the connection failure text.
        waitFor(() -> a.waitView.getVisibility() == View.GONE);
        assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookOfASiteWithNoSavedLoginGoesWithoutAnEarlierSitesLogin() throws Exception {
        // Login values left from another site; after a download from a site with no saved login
        // they must read null.
        ReaderActions.username = "reader";
        ReaderActions.password = "YOUR_OPDS_PASSWORD";
        OpdsSiteActivity a = open("开放书库", "http://opds.example/opds");
        OpdsSiteActivity.SearchHolder root = (OpdsSiteActivity.SearchHolder) a.listView.getTag();
        waitFor(() -> root.adapter.getCount() == 4);
        a.listView.performItemClick(null, 2, 2);
        OpdsSiteActivity.SearchHolder page = a.getCurrentHolder();
        waitFor(() -> page.adapter.getCount() == 3 && !page.loading);
        OpdsBook book = entry(page, 1);
        // Entry 1 is downloaded straight from its row's button.
        page.adapter.getView(1, null, page.listView).findViewById(R.id.btnDownload).performClick();
        waitFor(() -> a.shelfDao.isExist(book.hashId));
        assertNull(ReaderActions.username);
        assertNull(ReaderActions.password);
    }
}
