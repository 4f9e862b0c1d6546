/*
 * Builds a DetailLoader on a bare Activity with a lambda that supplies the ShareContent. It calls
 * share(), picks an item in the chooser dialog, and waits for the Intent the loader starts. That
 * Intent is sent through a Parcel to prove the content survives serialization. A supplier that
 * returns null must start nothing.
 */
package lib.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Parcel;

import lib.common.share.bean.ShareContent;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Share: the target picked in the chooser goes with the screen's content to the Weibo share
 * screen, and the content crosses the Intent (its thumbnail stays behind); no content, no screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailLoaderTest {

    @Test
    public void pickedTargetOpensWeiboShareWithTheContent() throws Exception {
        // setup() takes the activity through create, start and resume, so the chooser dialog can
        // be shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DetailLoader(activity, brief -> {
            ShareContent content = new ShareContent();
            content.setTitle("书名");
            // The json value is already escaped (%257B); the share URL checked below must keep it
            // unchanged.
            content.setParams(Arrays.asList(new BasicNameValuePair("shareMediaType", "3"),
                    new BasicNameValuePair("json", "%257B")));
            content.setImage(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
            return content;
        }).share();
        // Picks the second item (index 1), which the check below expects to give share type 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent started = awaitStarted(activity);

        assertEquals(DetailLoader.SHARE_SCREEN, started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        // Writing the Intent to a Parcel and reading it back forces the ShareContent extra through
        // serialization, as a real launch would, even though a Bitmap was set on it.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ShareContent sent = (ShareContent) Intent.CREATOR.createFromParcel(parcel)
                .getSerializableExtra("shareBean");
        assertEquals(2, sent.getShareType());
        assertEquals("书名", sent.getTitle());
        // The share URL is the params joined as name=value with '&', in list order.
        assertEquals("shareMediaType=3&json=%257B", sent.getShareUrl());

        // A null supplier result must start no activity within the wait.
        new DetailLoader(activity, brief -> null).load(1);
        assertNull(awaitStarted(activity));
    }

    /**
     * Polls for up to about 1 s (100 x 10 ms), idling the main looper so posted work runs, and
     * returns null if nothing was started.
     */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the Intent it returns, so a later call does not see
            // the same start again.
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }
}
