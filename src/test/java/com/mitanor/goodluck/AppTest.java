package com.mitanor.goodluck;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.server.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one stand-in server for the class, started before the application.
 */
public abstract class AppTest {

    protected static StandInServer server;

    /** The activities started so far, in order. */
    protected final List<Activity> passed = new ArrayList<Activity>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test has its own main looper, so the request queues that deliver on it are made anew. */
    @Before
    public void newRequestQueues() throws Exception {
        Field queues = HttpManager.class.getDeclaredField("sGlobalInstance");
        queues.setAccessible(true);
        queues.set(null, null);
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

    /** Lets the server answer for a while, running what it delivers. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Starts the activity as Android would and records it. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        passed.add(activity);
        settle();
        return activity;
    }

    /** Starts the activities that the last one started, until none is started; returns the last. */
    @SuppressWarnings("unchecked")
    protected Activity follow() throws Exception {
        Activity last = passed.get(passed.size() - 1);
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            last = start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
        return last;
    }

    private Intent nextStarted() {
        for (Activity activity : passed) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }
}
