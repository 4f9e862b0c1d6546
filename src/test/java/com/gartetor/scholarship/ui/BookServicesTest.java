/*
 * Covers the services reached from the detail screen of book B1001: reviews with paging and
 * sending, delivery of pages by e-mail with its page limit and verify code, and the libraries
 * holding the book, grouped by province. fromDetail opens the detail screen, clicks one service
 * button and returns the intent that click started. Each test then builds the service screen from
 * that intent and reads its fields directly.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import lib.app.util.UrlUtils;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.scholarship.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The book's services, each opened from the detail of the book B1001 as its button does. */
@RunWith(RobolectricTestRunner.class)
public class BookServicesTest extends ScholarshipTestCase {

    /**
     * The click happens only after waitView is GONE, so it acts on a loaded detail screen. The
     * started intent is returned, not a screen.
     */
    Intent fromDetail(int button) throws Exception {
        Intent intent = new Intent().putExtra(BookDetailActivity.DX_NUMBER_URL_EXTRA, "B1001")
                .putExtra(BookDetailActivity.D_PARAM_EXTRA, "d1001").putExtra(BookDetailActivity.LANGUAGE_EXTRA, true);
        final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.waitView.getVisibility() == View.GONE);
        detail.findViewById(button).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    BookReviewActivity openReviews() throws Exception {
        final BookReviewActivity reviews = Robolectric.buildActivity(BookReviewActivity.class,
                fromDetail(R.id.btnReview)).setup().get();
        // The reviews count as ready once loadingView is GONE.
        waitFor(() -> reviews.loadingView.getVisibility() == View.GONE);
        return reviews;
    }

    /** A review row's text (line 1) or who wrote it when (line 2). */
    static String row(BookReviewActivity reviews, int position, int line) {
        // Inflates a fresh row through the adapter rather than reading a visible child, so rows
        // scrolled off screen can be read too.
        View row = reviews.adapter.getView(position, null, reviews.listView);
        return ((TextView) row.findViewById(line == 1 ? android.R.id.text1 : android.R.id.text2)).getText().toString();
    }

    @Test
    public void listsTheFirstPageOfReviews() throws Exception {
        BookReviewActivity reviews = openReviews();
        // The first page holds 20 reviews, and an empty box leaves the full 500-character
        // allowance.
        assertEquals(20, reviews.adapter.getCount());
        assertEquals("入门很合适，概念讲得清楚。", row(reviews, 0, 1));
        assertEquals("书虫小李  2014-03-28 10:00", row(reviews, 0, 2));
        assertEquals("还可以输入500字", text(reviews, R.id.tvReviewLimit));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        final BookReviewActivity reviews = openReviews();
        // Selecting the last row reaches the end of the list, which loads the next page; the
        // reviews total 22, so that page adds 2.
        reviews.listView.setSelection(reviews.listView.getCount() - 1);
        waitFor(() -> reviews.adapter.getCount() == 22);
        assertEquals(22, reviews.adapter.getCount());
        assertEquals("附录的术语表很实用。", row(reviews, 21, 1));
    }

    @Test
    public void aSentReviewIsListedFirst() throws Exception {
        final BookReviewActivity reviews = openReviews();
        // The text is padded with spaces; the listed review must show it trimmed, and the box must
        // be cleared afterwards.
        reviews.reviewEdit.setText(" 值得收藏。 ");
        reviews.sendButton.performClick();
        waitFor(() -> reviews.adapter.getCount() > 0 && row(reviews, 0, 1).equals("值得收藏。"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // A sent review reloads the first page, so the count returns to 20 with the new review on
        // top.
        assertEquals(20, reviews.adapter.getCount());
        assertTrue(row(reviews, 0, 2).startsWith("演示读者  "));
        assertEquals("", reviews.reviewEdit.getText().toString());
    }

    @Test
    public void aTapWhileAReviewIsSendingIsIgnored() throws Exception {
        final BookReviewActivity reviews = openReviews();
        reviews.reviewEdit.setText("值得收藏。");
        reviews.sendButton.performClick();
        // The second tap comes before the first send has finished. It must start no second
        // request, so no failure toast appears and the success toast is still the latest.
        reviews.sendButton.performClick();
        // Runs the queued main-thread work so that any reaction to the second tap happens before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> reviews.adapter.getCount() > 0 && row(reviews, 0, 1).equals("值得收藏。"));
        assertFalse(ShadowToast.showedToast("评论失败"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagingGoesOnAfterASentReviewReloadsTheList() throws Exception {
        final BookReviewActivity reviews = openReviews();
        reviews.listView.setSelection(reviews.listView.getCount() - 1);
        waitFor(() -> reviews.adapter.getCount() == 22);
        reviews.listView.setSelection(reviews.listView.getCount() - 1); // every review is in
        shadowOf(Looper.getMainLooper()).idle();
        reviews.reviewEdit.setText("值得收藏。");
        reviews.sendButton.performClick();
        // The reload shows the 20-row first page again. Scrolling to the end must then resume
        // paging even though it had reached the end before: the 22 earlier reviews plus the new
        // one make 23.
        waitFor(() -> reviews.adapter.getCount() == 20 && row(reviews, 0, 1).equals("值得收藏。"));
        reviews.listView.setSelection(reviews.listView.getCount() - 1);
        waitFor(() -> reviews.adapter.getCount() == 23);
        assertEquals(23, reviews.adapter.getCount());
    }

    @Test
    public void anEmptyReviewIsRefused() throws Exception {
        BookReviewActivity reviews = openReviews();
        // Spaces alone count as empty: a toast refuses the review, and sending stays false, so a
        // later send is not blocked.
        reviews.reviewEdit.setText("   ");
        reviews.sendButton.performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(reviews.sending);
    }

    BookDocumentTransfer openDelivery() throws Exception {
        final BookDocumentTransfer form = Robolectric.buildActivity(BookDocumentTransfer.class,
                fromDetail(R.id.btnTransfer)).setup().get();
        // The form is ready once the verify-code image has a drawable.
        waitFor(() -> ((ImageView) form.findViewById(R.id.ivVerifyCode)).getDrawable() != null);
        return form;
    }

    /** Asks for pages 1 to end with this verify code; the server's answer shown. */
    String deliver(final BookDocumentTransfer form, String end, String code) throws Exception {
        form.startPageInput.setText("1");
        form.endPageInput.setText(end);
        form.emailEdit.setText("reader@example.com");
        ((EditText) form.findViewById(R.id.etVerifyCode)).setText(code);
        form.submitButton.performClick();
        // progressDialog stays the latest dialog while the request runs; once it is replaced, the
        // latest AlertDialog holds the server's answer.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != form.progressDialog);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void deliverySendsThePagesAndKeepsTheAddressWhenAsked() throws Exception {
        BookDocumentTransfer form = openDelivery();
        // The notice gives the book's page range, 1 to 326, and the cap of 50 pages per request.
        assertEquals("本书页码为第1页至第326页，每次最多传递50页", form.pageNumNotice.getText().toString());
        // With selectSwitch checked, a successful send locks the e-mail field, and going back
        // returns the address in the transferUrl result as fbf.email.
        form.selectSwitch.setChecked(true);
        assertEquals("《数字图书馆导论》第1-30页已发送到 reader@example.com，请查收",
                deliver(form, "30", server.verifyCodes.values().iterator().next()));
        assertFalse(form.emailEdit.isEnabled());
        form.onBackPressed();
        String kept = shadowOf(form).getResultIntent().getStringExtra("transferUrl");
        assertEquals("reader@example.com", UrlUtils.getParameter(kept, "fbf.email"));
    }

    @Test
    public void deliveryIsRefusedPastFiftyPagesOrWithAWrongCode() throws Exception {
        BookDocumentTransfer form = openDelivery();
        form.emailEdit.setText("reader@example.com");
        form.startPageInput.setText("1");
        // Pages 1 to 60 are 60 pages, over the cap of 50, so the form refuses with a toast.
        form.endPageInput.setText("60");
        form.submitButton.performClick();
        assertEquals("传递页数不能大于50", ShadowToast.getTextOfLatestToast());
        // The x prefix makes the code wrong, and the server answers with the wrong-code reason.
        // The switch is never checked in this test, so the e-mail field stays editable.
        assertEquals("验证码错误", deliver(form, "30", "x" + server.verifyCodes.values().iterator().next()));
        assertTrue(form.emailEdit.isEnabled());
    }

    @Test
    public void listsTheLibrariesHoldingTheBookByProvince() throws Exception {
        final BookNationwideCollected holdings = Robolectric.buildActivity(BookNationwideCollected.class,
                fromDetail(R.id.btnCollected)).setup().get();
        // Provinces are the groups and their libraries the children; adapter.getChild(2, 0) is the
        // first library under the third province.
        waitFor(() -> holdings.waitView.getVisibility() == View.GONE);
        assertEquals("全国馆藏", text(holdings, R.id.tvTitle));
        assertEquals(Arrays.asList("北京", "上海", "浙江"), holdings.groupList);
        assertEquals(Arrays.asList("国家图书馆", "北京大学图书馆"), holdings.childList.get(0));
        assertEquals("浙江大学图书馆", holdings.adapter.getChild(2, 0));
    }
}
