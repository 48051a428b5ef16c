package com.mitanor.goodluck;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GlobalSetting;
import com.mitanor.goodluck.data.HomeSevenInfoData;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.appupdate.AppUpdateManager;
import com.mitanor.goodluck.main.home.abchoose.view.ChoseTimeManger;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.server.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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

    /**
     * Each test is a new start of the app: its own application, files and main looper. The
     * singletons that hold them are made anew, as in a new process.
     */
    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[] { HttpManager.class, UserInfoManger.class, FortuneService.class,
                AppUpdateManager.class, HomeSevenInfoData.class, GlobalSetting.class, ChoseTimeManger.class }) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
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
