/*
 * Drives EpubActivity under Robolectric from a view Intent on a two-chapter EPUB that setUp writes
 * into the app's files directory. Each test opens a reader and runs the main looper until a page's
 * bitmap is on screen. It then acts through taps on bookMarksView, the bottom bar, the contents
 * and bookmark lists and the font button. It asserts on the page shown, the view model's state and
 * the bookmark store. Every reader built is kept in readers so tearDown can close it, and setUp
 * clears the lifecycle factory's cached instance so no test sees an earlier Application.
 */
package com.elnoren.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.reader.BookFormat;
import com.elnoren.reader.CBook;
import com.elnoren.reader.R;

import lib.common.reader.epub.PageData;
import lib.common.reader.epub.store.BookMarkStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The EPUB reader from its start (an Intent with the book's file Uri), on a small two-chapter EPUB. */
@RunWith(RobolectricTestRunner.class)
public class EpubActivityTest {
    Application app;
    Intent intent;
    /**
     * Holds every controller that start() builds, so tearDown can end readers that a finished or
     * failed test left running.
     */
    final List<ActivityController<EpubActivity>> readers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Lifecycle's factory keeps the first Application it saw; each test has its own.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the static field set to null, the next factory lookup builds one for this test's
        // Application.
        factory.set(null, null);
        // Most tests open the book at once with this grant; asksForStorageFirstAndOpensOnceGranted
        // denies it again to reach the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets the system brightness to the middle of its 0 to 255 range before any reader starts.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        File book = new File(app.getFilesDir(), "book.epub");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book));
        // The mimetype entry goes first, as the EPUB container format places it.
        put(zip, "mimetype", "application/epub+zip");
        // container.xml points at OPS/book.opf. Its spine orders one.xhtml and then two.xhtml, and
        // its toc names toc.ncx, whose second navPoint carries a #top fragment.
        put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>");
        put(zip, "OPS/book.opf", "<package><manifest><item id=\"a\" href=\"one.xhtml\"/><item id=\"b\" href=\"two.xhtml\"/>"
                + "<item id=\"ncx\" href=\"toc.ncx\"/></manifest><spine toc=\"ncx\"><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>");
        put(zip, "OPS/toc.ncx", "<ncx><navMap><navPoint><navLabel><text>Chapter One</text></navLabel><content src=\"one.xhtml\"/></navPoint>"
                + "<navPoint><navLabel><text>Chapter Two</text></navLabel><content src=\"two.xhtml#top\"/></navPoint></navMap></ncx>");
        // Each chapter repeats its phrase 1500 times, about 19,500 characters, so it runs to
        // several pages; the bookmark test turns to page 4 of chapter 0 and needs that many.
        put(zip, "OPS/one.xhtml", "<html><head><title>1</title></head><body><p>One begins. " + "Alpha words. ".repeat(1500) + "</p></body></html>");
        put(zip, "OPS/two.xhtml", "<html><body><p>Two begins. " + "Beta words. ".repeat(1500) + "</p></body></html>");
        zip.close();
        // All tests but the missing-file one start the reader with this ACTION_VIEW file Uri.
        intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book));
    }

    /** Closes the readers as the system would, so none works on into the next test. */
    @After
    public void tearDown() {
        for (ActivityController<EpubActivity> reader : readers) {
            // finish is called only when the activity isn't already finishing, as after back or a
            // missing file; every controller then goes through pause, stop and destroy.
            if (!reader.get().isFinishing()) {
                reader.get().finish();
            }
            reader.pause().stop().destroy();
        }
    }

    EpubActivity start(Intent intent) {
        // setup takes the activity through create, start, resume and visible; the controller is
        // recorded before the activity is returned.
        ActivityController<EpubActivity> reader = Robolectric.buildActivity(EpubActivity.class, intent).setup();
        readers.add(reader);
        return reader.get();
    }

    static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // The entry is left open; the next putNextEntry or zip.close() ends it.
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper (and its clock) until the condition holds, letting the worker threads work. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 400 rounds of a 5 ms sleep plus 50 ms of looper clock, about 2 s of real time
        // and 20 s of simulated time, so delayed messages come due. Unlike StandInTest.waitFor, it
        // fails the test if the condition never holds.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The page on screen once its bitmap is shown, else null. */
    static PageData shown(EpubActivity reader) {
        LinearLayoutManager layout = (LinearLayoutManager) reader.documentPager.getLayoutManager();
        // The position is negative when no item is fully on screen, as during a scroll, and then
        // counts as no page.
        int position = layout.findFirstCompletelyVisibleItemPosition();
        View item = position < 0 ? null : layout.findViewByPosition(position);
        // A page view bound before its bitmap is ready has no drawable and counts as not shown.
        if (item == null || ((ImageView) item.findViewById(R.id.lib_reader_page_image)).getDrawable() == null) {
            return null;
        }
        return reader.pageAdapter.getItem(position).getData();
    }

    static void waitForPage(EpubActivity reader, int chapter, int page) throws InterruptedException {
        // Chapter indexes count from 0 and page numbers from 1, so open() waits for (0, 1).
        waitFor(() -> shown(reader) != null && shown(reader).getChapter().getIndex() == chapter && shown(reader).getNumber() == page);
    }

    static void tap(EpubActivity reader, float xFraction) {
        // x is a fraction of the view's width: 0.9 turns to the next page, 0.1 back, and 0.5 shows
        // the toolbar. y is always half the height.
        float x = reader.bookMarksView.getWidth() * xFraction;
        float y = reader.bookMarksView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, make a single tap.
        reader.bookMarksView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.bookMarksView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    EpubActivity open() throws InterruptedException {
        EpubActivity reader = start(intent);
        waitForPage(reader, 0, 1);
        return reader;
    }

    @Test
    public void showsTheFirstPageAndTurnsPagesByTapping() throws Exception {
        EpubActivity reader = open();
        // The catalog title of the first page starts with the chapter's first body text, not with
        // its head title "1".
        assertTrue(shown(reader).getCatalog().title.startsWith("One begins."));
        // The first open also starts GuideActivity;
        // backSavesThePositionAndTheNextOpenGoesBackThere expects no guide on a later open.
        assertEquals(GuideActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        tap(reader, 0.9f);
        waitForPage(reader, 0, 2);
        tap(reader, 0.1f);
        waitForPage(reader, 0, 1);
        tap(reader, 0.5f);
        assertEquals(View.VISIBLE, reader.toolbar.getVisibility());
    }

    @Test
    public void asksForStorageFirstAndOpensOnceGranted() throws Exception {
        // This denial overrides the grant made in setUp.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EpubActivity reader = start(intent);
        // Without permission nothing is laid out; the adapter may not exist yet, and that counts
        // as zero items.
        assertEquals(0, reader.pageAdapter == null ? 0 : reader.pageAdapter.getItemCount());
        ((a.i.a.RxPermissions.Asker) reader.getSupportFragmentManager().findFragmentByTag("permissions")).onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once the grant has been handed to the fragment tagged permissions, the book opens
        // without restarting the activity.
        waitForPage(reader, 0, 1);
    }

    @Test
    public void goesToAChapterChosenFromTheContents() throws Exception {
        EpubActivity reader = open();
        // The catalog button fills naviView, whose contents list has one row per ncx navPoint, two
        // here.
        reader.bottomBar.findViewById(R.id.lib_reader_catalog).performClick();
        ListView contents = reader.naviView.getCatalogView();
        assertEquals(2, contents.getAdapter().getCount());
        assertEquals("Chapter Two", ((lib.common.reader.epub.CatalogSource) reader.viewModel.getState().getCatalog()).getToc()[1].title);
        // Position 1 is the second entry, whose src has the #top fragment; the reader lands on
        // page 1 of chapter index 1.
        contents.performItemClick(null, 1, 1);
        waitForPage(reader, 1, 1);
        assertTrue(shown(reader).getCatalog().title.startsWith("Two begins."));
    }

    @Test
    public void addsListsAndDeletesABookmark() throws Exception {
        EpubActivity reader = open();
        // The right button opens a popup whose markTv item adds a bookmark on the current page.
        reader.rightButton.performClick();
        TextView item = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.markTv);
        assertEquals("添加书签", item.getText().toString());
        item.performClick();
        ListView marks = reader.naviView.getBookmarkView();
        // The wait needs both a list row and bookMarksView.mark before going on.
        waitFor(() -> marks.getAdapter().getCount() == 1 && reader.bookMarksView.mark != null);
        View row = marks.getAdapter().getView(0, null, marks);
        assertTrue(((TextView) row.findViewById(android.R.id.text1)).getText().toString().startsWith("One begins."));
        // The page label in text2 is polled by building the row view again each round, since it
        // can show up after the row.
        waitFor(() -> "第 1 页".equals(((TextView) marks.getAdapter().getView(0, null, marks).findViewById(android.R.id.text2)).getText().toString()));

        // A long click on the row deletes the mark.
        marks.getOnItemLongClickListener().onItemLongClick(marks, row, 0, 0);
        waitFor(() -> marks.getAdapter().getCount() == 0);
        assertNull(reader.bookMarksView.mark);
        // Deleted marks stay in the store, hidden, for the server to learn of.
        android.database.Cursor kept = BookMarkStore.get(app).getReadableDatabase().rawQuery("SELECT action FROM marks", null);
        assertTrue(kept.moveToFirst());
        // One row stays with action 2 after the delete, while the list adapter shows none.
        assertEquals(2, kept.getInt(0));
        kept.close();
    }

    @Test
    public void aBookmarkOnAPageLeftEarlierShowsThatPageDrawn() throws Exception {
        EpubActivity reader = open();
        reader.rightButton.performClick();
        ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.markTv)).performClick();
        ListView marks = reader.naviView.getBookmarkView();
        waitFor(() -> marks.getAdapter().getCount() == 1);
        // Each time, pages are turned on until the marked page's image is given up, then the mark goes back there.
        for (int round = 0; round < 5; round++) {
            // Three taps go from page 1 to page 4. Clicking the mark at position 0 must then show
            // page 1 drawn again, five times over.
            for (int page = 2; page <= 4; page++) {
                tap(reader, 0.9f);
                waitForPage(reader, 0, page);
            }
            marks.performItemClick(null, 0, 0);
            waitForPage(reader, 0, 1);
        }
    }

    @Test
    public void aLargerFontLaysTheBookOutAgain() throws Exception {
        EpubActivity reader = open();
        // Chapter 0's page count at the starting font size, compared once the font has grown.
        int pages = reader.viewModel.getState().getCatalog().getChapters().get(0).getPageCount();
        // Each change applies in turn, laying the book out again.
        for (int size = 20; size <= 24; size += 2) {
            reader.bottomBar.findViewById(R.id.lib_reader_bigger).performClick();
            // Three clicks expect fontSize 20, 22 and 24 in turn, and each waits for
            // settingsNotifying to clear before the next click.
            int expected = size;
            waitFor(() -> reader.viewModel.getState().getSettings().fontSize == expected && !reader.settingsNotifying);
        }
        // The isEmpty check keeps get(0) from failing while the chapter list has no entries; a
        // larger font must leave chapter 0 with more pages than before.
        waitFor(() -> !reader.viewModel.getState().getCatalog().getChapters().isEmpty() && reader.viewModel.getState().getCatalog().getChapters().get(0).getPageCount() > pages);
        waitForPage(reader, 0, 1);
    }

    @Test
    public void backSavesThePositionAndTheNextOpenGoesBackThere() throws Exception {
        EpubActivity reader = open();
        // The first-run guide comes once: seen and tapped away.
        Robolectric.buildActivity(GuideActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get()
                .findViewById(R.id.lib_reader_guide).performClick();
        // From page 1, two right taps reach page 3.
        tap(reader, 0.9f);
        waitForPage(reader, 0, 2);
        tap(reader, 0.9f);
        waitForPage(reader, 0, 3);
        // Back is pressed only once the view model's position holds page 3, the page the next open
        // must show.
        waitFor(() -> reader.viewModel.getState().getPosition().pageNumber == 3);
        reader.onBackPressed();
        waitFor(reader::isFinishing);

        // A second reader on the same Intent must open at page 3 and start no guide.
        EpubActivity again = start(intent);
        waitForPage(again, 0, 3);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aMissingFileEndsTheReader() {
        // Started with a CBook extra instead of a Uri, pointing at a path that was never written.
        CBook book = new CBook();
        book.setFormat(BookFormat.EPUB);
        book.setPath(new File(app.getFilesDir(), "gone.epub").getPath());
        EpubActivity reader = start(new Intent(app, EpubActivity.class).putExtra("cBook", book));
        // During setup the reader shows the "file does not exist" toast and finishes.
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }
}
