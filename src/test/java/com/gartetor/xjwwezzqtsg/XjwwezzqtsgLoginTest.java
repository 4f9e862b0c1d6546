package com.gartetor.xjwwezzqtsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start from the launcher to the home screen (inherited from AppStart), and a login the
 * server refuses.
 */
public class XjwwezzqtsgLoginTest extends AppStart {

    @Test
    public void wrongPasswordIsRefusedWithTheReason() throws Exception {
        // The launch screen seeds the school and area the form logs in at.
        XjwwezzqtsgLogoActivity logo = Robolectric.buildActivity(XjwwezzqtsgLogoActivity.class).create().get();
        waitFor(() -> shadowOf(logo).getNextStartedActivity() != null);
        XjwwezzqtsgLoginActivity form = Robolectric.buildActivity(XjwwezzqtsgLoginActivity.class)
                .setup().get();
        ((EditText) form.findViewById(R.id.etUserName)).setText("demo_login");
        ((EditText) form.findViewById(R.id.etPassword)).setText("wrong");
        form.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失败：用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).peekNextStartedActivity());
        assertFalse(form.isFinishing());
    }
}
