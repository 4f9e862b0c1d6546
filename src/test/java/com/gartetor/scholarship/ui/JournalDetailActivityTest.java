/*
 * Drives the journal article detail screen against the server. openArticle builds the screen from
 * a search result for article J2001 and waits for the progress view to hide. The tests then check
 * the fetched fields, the read path through LoadingJournalActivity to the reader, collecting into
 * the signed-in reader's favourites and e-mail delivery through the verify-code form. Opening by
 * the d value and dx number alone is checked separately, and the page-range parsing of
 * JournalDetailInfo is checked without any screen.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.reader.ReaderActions;
import common.core.loading.ResourceData;
import lib.shared.resource.ApiUrls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.document.JournalDetailInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JournalDetailActivityTest extends ScholarshipTestCase {

    /** The article J2001 as a journal search lists it, opened and fetched. */
    Activity openArticle() throws Exception {
        SearchResultInfo found = new SearchResultInfo();
        found.setDxid("J2001");
        found.setTitle("移动阅读用户行为研究");
        // The detail address is the Chinese-language template filled with the dx number and the d
        // value. The WeChat-link test passes the same pair as separate extras.
        found.setDetailUrl(String.format(ApiUrls.JOURNAL_DETAIL_URL_CN, "J2001", "d2001"));
        Intent intent = new Intent().putExtra("searchResultInfo", found)
                .putExtra("JournalDetailActivity_lanuage_chinese", true);
        final Activity detail = Robolectric.buildActivity(JournalDetailActivity.class, intent).setup().get();
        // pbWait going to GONE marks the end of the detail fetch, so the text views are read only
        // after that.
        waitFor(() -> detail.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        return detail;
    }

    @Test
    public void showsTheArticleAndOpensItsPagesInTheReader() throws Exception {
        Activity detail = openArticle();
        assertEquals("图书情报工作", text(detail, R.id.tvTitle));
        assertEquals("作者：李华;张强", text(detail, R.id.tvAuthor));
        assertEquals("期号：3", text(detail, R.id.tvStageNum));
        assertEquals("页码：12-31", text(detail, R.id.tvPageNum));

        detail.findViewById(R.id.llRead).performClick();
        Intent loading = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoadingJournalActivity.class.getName(), loading.getComponent().getClassName());
        // LoadingJournalActivity is built from the intent the detail screen sent and finishes once
        // it has started the reader. That is why the test waits on isFinishing before reading the
        // next started intent.
        final Activity loader = Robolectric.buildActivity(LoadingJournalActivity.class, loading).setup().get();
        waitFor(() -> loader.isFinishing());
        Intent reader = shadowOf(loader).getNextStartedActivity();
        assertEquals(ReaderActions.ACTION_READ, reader.getAction());
        // The reader starts at 12, the first page of the range shown as 页码：12-31. The resource's
        // 20 pages match the count of pages 12 to 31 inclusive (31 − 12 + 1 = 20).
        assertEquals(12, reader.getIntExtra("startPage", 0));
        ResourceData pages = (ResourceData) reader.getSerializableExtra("resdata");
        assertEquals("S2001", pages.getSsid());
        assertEquals(20, pages.getTotalPage());
    }

    @Test
    public void thePagesReadSpanEveryRangeAndEverySinglePage() {
        JournalDetailInfo info = new JournalDetailInfo();
        info.setPages("3-4,8-9");
        // Ranges 3-4 and 8-9 give 3 to 9 with 5, 6 and 7 included, so the result spans from the
        // lowest page to the highest rather than only the listed pages.
        assertEquals(Arrays.asList(3, 4, 5, 6, 7, 8, 9), info.getPageNums());
        // Full-width commas are accepted as separators: 1，5，8-9 gives the whole run 1 to 9.
        info.setPages("1，5，8-9");
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), info.getPageNums());
    }

    @Test
    public void aWeChatLinkOpensTheArticleByItsDxNumberAndD() throws Exception {
        // No SearchResultInfo is passed here. The screen gets the article from the d value and dx
        // number alone, with detail type 3, and shows the fetched title in tvName.
        Intent intent = new Intent().putExtra(JournalDetailActivity.dParamKey, (CharSequence) "d2001")
                .putExtra(JournalDetailActivity.dxNumberKey, (CharSequence) "J2001")
                .putExtra("JournalDetailActivity_lanuage_chinese", true)
                .putExtra(JournalDetailActivity.JOURNAL_DETAIL_TYPE, 3);
        final Activity detail = Robolectric.buildActivity(JournalDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        assertEquals("移动阅读用户行为研究", text(detail, R.id.tvName));
    }

    @Test
    public void collectingKeepsTheArticleWithTheReadersFavourites() throws Exception {
        Activity detail = openArticle();
        long before = System.currentTimeMillis();
        detail.findViewById(R.id.rss_read_collect).performClick();
        // Favourites are keyed first by the signed-in reader's id, 1001 as the base class saves
        // it, then by the article's dx number.
        waitFor(() -> server.favorites.containsKey("1001") && server.favorites.get("1001").containsKey("J2001"));
        Map<?, ?> favorite = (Map<?, ?>) server.favorites.get("1001").get("J2001");
        // Taking the time before the click proves the stored timestamp was set by this collect and
        // not earlier.
        assertTrue(((Number) favorite.get("timestamp")).longValue() >= before);
        assertEquals("已加入收藏", ShadowToast.getTextOfLatestToast());
    }

    /** Fills the delivery form with the address and the code the server issued, and sends it. */
    String deliver(String email) throws Exception {
        Activity detail = openArticle();
        detail.findViewById(R.id.llTransfer).performClick();
        final AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // The form is filled only after the verify-code image has arrived, since the code typed in
        // is the one the server issued along with it.
        waitFor(() -> ((ImageView) form.findViewById(R.id.ivVerifyCode)).getDrawable() != null);
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etVerifyCode)).setText(server.verifyCodes.values().iterator().next());
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The progress dialog shown while sending is passed over; the first other dialog after the
        // form carries the server's answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != form
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void deliverySendsTheArticleToTheAddressGiven() throws Exception {
        assertEquals("《移动阅读用户行为研究》已发送到 reader@example.com，请查收", deliver("reader@example.com"));
    }

    @Test
    public void deliveryIsRefusedForABadAddress() throws Exception {
        // This address, with no @ in it, gets 邮箱地址不正确 as the answer.
        assertEquals("邮箱地址不正确", deliver("reader-at-example.com"));
    }
}
