package com.gartetor.scholarship.ui;

import app.common.account.AccountPrefs;
import app.main.StandInTest;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The scholarship screens' tests run against the stand-in server, with the demo reader signed
 * in (no e-mail kept, so the delivery form asks for one).
 */
public abstract class ScholarshipTestCase extends StandInTest {

    @Before
    public void signIn() {
        // Runs before every test, so each starts signed in as reader 1001, the id the favourites
        // are kept under. Tests needing a guest clear the account themselves.
        AccountPrefs.saveAccount(RuntimeEnvironment.getApplication(), "1001", "演示读者", null, 249, 1);
    }

    /**
     * The view must be a TextView, or the cast fails.
     */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
