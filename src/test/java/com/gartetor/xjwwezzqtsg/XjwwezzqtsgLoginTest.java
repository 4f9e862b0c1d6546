package com.gartetor.xjwwezzqtsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.common.home.HomeConfig;
import app.core.reader.ReaderActions;

import android.content.ComponentName;
import android.widget.EditText;

import com.elnoren.bookshelf.BookShelf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start from the launcher to the home screen (inherited from AppStart), a login the
 * server refuses, and the start without a home screen.
 */
public class XjwwezzqtsgLoginTest extends AppStart {

    @Test
    public void wrongPasswordIsRefusedWithTheReason() throws Exception {
        // The launch screen seeds the school and area the form logs in at.
        XjwwezzqtsgLogoActivity logo = Robolectric.buildActivity(XjwwezzqtsgLogoActivity.class).create().get();
        waitFor(() -> shadowOf(logo).getNextStartedActivity() != null);
        // The form is built directly, not from the launch screen's intent.
        XjwwezzqtsgLoginActivity form = Robolectric.buildActivity(XjwwezzqtsgLoginActivity.class)
                .setup().get();
        ((EditText) form.findViewById(R.id.etUserName)).setText("demo_login");
        ((EditText) form.findViewById(R.id.etPassword)).setText("wrong");
        form.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login starts no screen and leaves the form open.
        assertNull(shadowOf(form).peekNextStartedActivity());
        assertFalse(form.isFinishing());
    }

    @Test
    public void withoutAHomeScreenLoginOpensTheShelf() throws Exception {
        // The Application sets HomeConfig once for all tests, so it is put back after.
        HomeConfig.enabled = false;
        // The finally block restores the flag even when an assertion fails.
        try {
            XjwwezzqtsgLogoActivity logo = Robolectric.buildActivity(XjwwezzqtsgLogoActivity.class).setup().get();
            waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
            ComponentName start = shadowOf(logo).getNextStartedActivity().getComponent();
            // The launch screen starts ReaderActions.startClassName, an alias whose target must be
            // BookShelf.
            assertEquals(ReaderActions.startClassName, start.getClassName());
            assertEquals(BookShelf.class.getName(), logo.getPackageManager().getActivityInfo(start, 0).targetActivity);
        } finally {
            HomeConfig.enabled = true;
        }
    }
}
