package com.gartetor.cloud;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import app.common.account.AccountPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * The cloud tests' start: the stand-in server running and the demo reader (uid 1001) signed in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTest {
    protected StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        AccountPrefs.saveAccount(RuntimeEnvironment.getApplication(), "1001", "演示读者", null, 249, 1);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list's row at position, as its adapter draws it. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T row(ListView list, int position) {
        return (T) list.getAdapter().getView(position, null, list);
    }
}
