package com.gartetor.cloud;

import app.common.account.AccountPrefs;
import app.main.StandInTest;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * The cloud tests' start: the stand-in server running and the demo reader (uid 1001) signed in.
 */
public abstract class CloudTest extends StandInTest {

    @Before
    public void signIn() {
        // Signs in uid 1001 before each test; every server call in these tests is made as this
        // reader.
        AccountPrefs.saveAccount(RuntimeEnvironment.getApplication(), "1001", "演示读者", null, 249, 1);
    }

    /** The list's row at position, as its adapter draws it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T row(ListView list, int position) {
        // With a null convertView every call builds a fresh view, so a row taken earlier does not
        // follow later changes.
        return (T) list.getAdapter().getView(position, null, list);
    }
}
