/*
 * Drives the search entry screens under Robolectric and checks the Intent each one starts. The
 * searchFrom helper types a keyword into a box's etSearch field, clicks ivSearch, and then checks
 * three things: which screen was started, its "searchKeyWord" extra, and that the box finishes
 * with a result whose isFinish flag is true. The tests cover the channel box opened from a result
 * screen, that box's refusal of an empty keyword and its tab choice, and the resource box. They
 * also check the spinner counts in the filter panel.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.gartetor.scholarship.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search boxes that hand a keyword to the result screens, and the filter panel. */
@RunWith(RobolectricTestRunner.class)
public class SearchEntryTest extends SearchTestCase {

    /** Searches from a box; the result screen opened, the box closing with isFinish true. */
    static Intent searchFrom(Activity box, String keyword, Class<?> screen) {
        ((EditText) box.findViewById(R.id.etSearch)).setText(keyword);
        box.findViewById(R.id.ivSearch).performClick();
        // getNextStartedActivity removes the most recent start from the shadow's queue, so each
        // call consumes one Intent.
        Intent next = shadowOf(box).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(keyword, next.getStringExtra("searchKeyWord"));
        assertTrue(box.isFinishing());
        // The result must carry isFinish so the screen that opened the box can close too; the
        // first test hands this exact result back to the book results and sees that screen finish.
        assertTrue(shadowOf(box).getResultIntent().getBooleanExtra("isFinish", false));
        return next;
    }

    @Test
    public void aResultScreensSearchBoxOpensTheChannelsResultsAndClosesTheScreenBelow() throws Exception {
        // search waits until the first page's hit count is visible, so the results screen has
        // loaded before its search bar is clicked.
        SearchBookActivity books = search(SearchBookActivity.class, keyword("图书馆"));
        books.searchLayout.performClick();
        Intent open = shadowOf(books).getNextStartedActivity();
        assertEquals(SearchChannelActivity.class.getName(), open.getComponent().getClassName());

        // The Intent from the book screen already carries its keyword; adding the channel extra
        // makes the box open with the old keyword filled in and the journal hint shown.
        SearchChannelActivity box = Robolectric.buildActivity(SearchChannelActivity.class,
                open.putExtra("channel", SearchChannelActivity.JOURNAL)).setup().get();
        assertEquals("图书馆", box.searchEdit.getText().toString());
        assertEquals(box.getString(R.string.please_input_journal_keyword), box.searchEdit.getHint().toString());
        Intent journals = searchFrom(box, "阅读", SearchJournalActivity.class);
        assertEquals(SearchChannelActivity.JOURNAL, journals.getIntExtra("channel", -1));
        // The language extra is read with -1 as its default, so getting 0 proves the box put the
        // extra in.
        assertEquals(0, journals.getIntExtra("language", -1));

        // Delivers the box's result to the book screen as onActivityResult would; its isFinish
        // flag makes the book screen finish as well.
        shadowOf(books).receiveResult(open, Activity.RESULT_OK, shadowOf(box).getResultIntent());
        assertTrue(books.isFinishing());
    }

    @Test
    public void theSearchBoxRefusesAnEmptyKeywordAndSearchesTheTabPicked() throws Exception {
        // Built with no extras, the box defaults to the book tab, as its hint shows.
        SearchChannelActivity box = Robolectric.buildActivity(SearchChannelActivity.class).setup().get();
        assertEquals(box.getString(R.string.please_input_book_keyword), box.searchEdit.getHint().toString());
        // With etSearch empty, the click only toasts, and no screen is started.
        box.findViewById(R.id.ivSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(box).getNextStartedActivity());

        box.findViewById(R.id.llVideo).performClick();
        assertEquals(box.getString(R.string.please_input_video_keyword), box.searchEdit.getHint().toString());
        searchFrom(box, "讲座", SearchVideoActivity.class);

        // The previous box finished after its search, so a fresh one is built for the journal tab.
        box = Robolectric.buildActivity(SearchChannelActivity.class).setup().get();
        box.findViewById(R.id.llJournal).performClick();
        searchFrom(box, "阅读", SearchJournalActivity.class);
    }

    @Test
    public void theResourceSearchHandsTheKeywordToTheTabsScreenWhoseBoxSearchesThatTabAgain() throws Exception {
        SearchResourceActivity box = Robolectric.buildActivity(SearchResourceActivity.class).setup().get();
        box.findViewById(R.id.ivSearch).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // The resource box's Intent is passed straight to search, so the book screen starts with
        // exactly the extras the box built.
        SearchBookActivity books = search(SearchBookActivity.class, searchFrom(box, "图书馆", SearchBookActivity.class));
        books.searchLayout.performClick();
        SearchChannelActivity again = Robolectric.buildActivity(SearchChannelActivity.class,
                shadowOf(books).getNextStartedActivity()).setup().get();
        // The channel box opened from the book results keeps the book tab, shown by its hint.
        assertEquals(again.getString(R.string.please_input_book_keyword), again.searchEdit.getHint().toString());
        books = search(SearchBookActivity.class, searchFrom(again, "数字", SearchBookActivity.class));
        assertEquals("数字图书馆导论", titles(books.listView).get(0));

        box = Robolectric.buildActivity(SearchResourceActivity.class).setup().get();
        // Picking the thesis tab sends the same keyword to the thesis results instead.
        box.findViewById(R.id.llThesis).performClick();
        searchFrom(box, "图书馆", SearchThesisActivity.class);
    }

    @Test
    public void theFilterPanelFillsTheSpinnersItShows() throws Exception {
        SearchFilterActivity panel = Robolectric.buildActivity(SearchFilterActivity.class).setup().get();
        // Both panels use the shared id spinner, so each lookup is scoped to its own included
        // layout; assertSame checks that the field allFieldSpinner is the view found under
        // loAllField.
        Spinner shown = (Spinner) panel.findViewById(R.id.loAllField).findViewById(R.id.spinner);
        assertSame(panel.allFieldSpinner, shown);
        assertEquals(5, shown.getCount());
        assertEquals(2, ((Spinner) panel.findViewById(R.id.loLanguage).findViewById(R.id.spinner)).getCount());
    }
}
