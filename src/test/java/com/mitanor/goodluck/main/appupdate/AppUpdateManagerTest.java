package com.mitanor.goodluck.main.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.base.CornApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest extends AppTest {

    private final StringBuilder outcome = new StringBuilder();
    private AppUpdateInfo offered;

    private final AppUpdateManager.IAppUpdateResult result = new AppUpdateManager.IAppUpdateResult() {
        @Override
        public void success(AppUpdateInfo update) {
            offered = update;
            outcome.append("success ");
        }

        @Override
        public void error(int code, String message) {
            outcome.append("error ");
        }

        @Override
        public void end() {
            outcome.append("end ");
        }
    };

    /** Checks twice: the second check decides on the answer that the first one saved. */
    private void checkTwice() throws Exception {
        File saved = new File(CornApplication.getInstance().getFilesDir(), "updatesave.txt");
        AppUpdateManager.getGlobalInstance().checkAppUpdate(result, "1", "");
        waitFor(saved::exists);
        AppUpdateManager.getGlobalInstance().checkAppUpdate(result, "1", "");
    }

    @Test
    public void noNewerVersionEndsTheCheck() throws Exception {
        server.newestVersion = 0;
        checkTwice();
        assertEquals("end end ", outcome.toString());
    }

    @Test
    public void newerVersionIsOfferedAsOptional() throws Exception {
        server.newestVersion = 7;
        server.forcedUpdate = false;
        checkTwice();
        assertEquals("end success ", outcome.toString());
        assertEquals("7", offered.getVersion());
        assertTrue(offered.getUpdate());
        assertFalse(offered.getCompulsoryRenewal());
    }

    @Test
    public void forcedUpdateIsCompulsory() throws Exception {
        server.newestVersion = 7;
        server.forcedUpdate = true;
        checkTwice();
        assertTrue(offered.getCompulsoryRenewal());
    }
}
