package com.gartetor.scholarship.ui;

import static org.robolectric.Shadows.shadowOf;

import app.common.account.AccountPrefs;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The scholarship screens' tests run against the stand-in server, with the demo reader signed
 * in (no e-mail kept, so the delivery form asks for one).
 */
public abstract class ScholarshipTestCase {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        AccountPrefs.saveAccount(RuntimeEnvironment.getApplication(), "1001", "演示读者", null, 249, 1);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
