package app.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Base of the tests that go through the stand-in server: the server around each test, and a wait that runs the main looper while the app's threads and loaders work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    public StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for each test; JUnit runs stopServer even when the test fails, so nothing
        // carries into the next test.
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. A condition still false then does not fail
        // here; the caller's own asserts do.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle so work posted during the final round runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
