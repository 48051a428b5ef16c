package com.mitanor.goodluck;

import static org.junit.Assert.assertTrue;

import com.mitanor.goodluck.server.StandInServer;

import com.mitanor.goodluck.base.http.HttpManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one stand-in server for the class, started before the application.
 */
public abstract class AppTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Each test has its own main looper, so the request queues that deliver on it are made anew. */
    @Before
    public void newRequestQueues() throws Exception {
        Field queues = HttpManager.class.getDeclaredField("sGlobalInstance");
        queues.setAccessible(true);
        queues.set(null, null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
