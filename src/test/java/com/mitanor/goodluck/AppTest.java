package com.mitanor.goodluck;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.mitanor.goodluck.base.AnalyticsInit;
import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;

import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GlobalSetting;
import com.mitanor.goodluck.data.HomeSevenInfoData;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.FirstActivity;
import com.mitanor.goodluck.main.appupdate.AppUpdateManager;
import com.mitanor.goodluck.main.common.view.CommonToast;
import com.mitanor.goodluck.main.home.abchoose.view.ChoseTimeManger;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.server.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one stand-in server for the class, started before the application.
 */
public abstract class AppTest {

    /**
     * Shared by every test of the class, and reset before each one.
     */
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
     * Each test is a new start of the app: its own application, files and main looper, on today's
     * date. The singletons that hold them are made anew, as in a new process.
     */
    @Before
    public void newProcess() throws Exception {
        // The app reads the date from the emulated clock, and this moves that clock to the wall
        // clock's time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        server.reset();
        // Each listed class keeps its instance in a static field of its own type. Clearing that
        // field drops the instance the last test built.
        for (Class<?> type : new Class<?>[] { HttpManager.class, UserInfoManger.class, FortuneService.class,
                AppUpdateManager.class, HomeSevenInfoData.class, GlobalSetting.class, ChoseTimeManger.class,
                AnalyticsManager.class, AnalyticsInit.class }) {
            for (Field field : type.getDeclaredFields()) {
                // Only fields of the class's own type are cleared, so constants and other static
                // state stay.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Comes after the clearing, so analytics starts on this test's application.
        AnalyticsManager.getGlobalInstance().init();
    }

    /** Ends the process's requests, so that no answer reaches the next test's app. */
    @After
    public void endProcess() throws Exception {
        // The queue works on its own threads. Left running, an answer to one test could reach the
        // next test's app.
        Field instance = HttpManager.class.getDeclaredField("sGlobalInstance");
        instance.setAccessible(true);
        Object manager = instance.get(null);
        for (Field field : HttpManager.class.getDeclaredFields()) {
            if (manager != null && field.getType() == RequestQueue.class) {
                field.setAccessible(true);
                RequestQueue queue = (RequestQueue) field.get(manager);
                // Cancels every request, whatever its tag, before stopping the threads.
                queue.cancelAll(request -> true);
                queue.stop();
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives both the looper and the wall clock 20 ms per pass, because the server answers from
        // other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // Runs whatever the last pass queued before the final check.
        ShadowLooper.idleMainLooper();
        // Fails the test when ten seconds pass without the condition holding.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets half a second pass, running what the server delivers meanwhile. */
    protected static void settle() throws InterruptedException {
        // 25 passes of 20 ms make half a second on both clocks.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

    /** Starts the activity as Android would and records it. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        // setup takes the activity through create, start, resume and being visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        passed.add(controller.get());
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Builds the activity again, as after a rotation, and returns the new one. */
    protected Activity recreate(Activity activity) throws InterruptedException {
        // The old activity keeps its entry too, pointing at the same controller.
        ActivityController<?> controller = controllers.get(activity).recreate();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Moves the list down a pixel, as the pull-to-refresh layout lays it out while it is pulled. */
    protected static void layOut(ListView list) {
        // Shifts top and bottom alike, so the height stays the same.
        list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
    }

    /** Brings the activity back to the front, as when the screen above it closes. */
    protected void resume(Activity activity) throws InterruptedException {
        // Pause then resume, the calls a screen gets when the one above it finishes.
        controllers.get(activity).pause().resume();
        settle();
    }

    /** The class of the screen that the activity started last, or null. */
    protected static Class<?> nextStartedClass(Activity activity) throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity takes the intent off the queue, so a second call sees the
        // following one.
        return next == null || next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /** Starts the activities that the last one started, until none is started; returns the last. */
    @SuppressWarnings("unchecked")
    protected Activity follow() throws Exception {
        Activity last = passed.get(passed.size() - 1);
        // start adds each screen to passed, so the screens it starts are followed too.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            // nextStarted returns only intents with a component.
            last = start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
        return last;
    }

    /** Writes a file of the app's files dir, as an earlier run would have left it. */
    protected static void writeFile(String name, String content) throws Exception {
        try (FileWriter out = new FileWriter(new File(
                CornApplication.getInstance().getFilesDir(), name))) {
            out.write(content);
        }
    }

    /** A user that registered earlier and is still logged in on this device. */
    protected static JsonObject loggedIn() throws Exception {
        // Registers on the server first, so the saved user is one the server knows.
        JsonObject user = server.register("13800000001", "王", "小明", "19900101");
        writeFile("userInfo.txt", user.toString());
        // Loads the saved user into the instance made after the reset.
        UserInfoManger.getGlobalInstance().loadUserByDisc();
        return user;
    }

    /** Starts the app after its first launch, and returns the home screen. */
    protected Activity launchHome() throws Exception {
        // Creates "file" so the app starts as after its first launch.
        writeFile("file", "");
        start(FirstActivity.class, new Intent());
        return follow();
    }

    /** Taps the view a moment after the last tap, as a person would. */
    protected static void click(View view) throws InterruptedException {
        // The pause passes on both the wall clock and the looper's clock.
        Thread.sleep(720);
        ShadowLooper.idleMainLooper(720, TimeUnit.MILLISECONDS);
        // Fails when the view has no click listener.
        assertTrue(view.performClick());
        settle();
    }

    /** The text of the toast the app shows last. */
    protected static String lastToast() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CommonToast
                ? ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString() : null;
    }

    private Intent nextStarted() {
        // Oldest screen first. The first pending intent found is the one started next.
        for (Activity activity : passed) {
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }
}
