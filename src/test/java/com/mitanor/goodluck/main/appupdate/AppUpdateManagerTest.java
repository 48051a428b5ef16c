/*
 * Drives the global update manager's check against the test server's newest-version setting and
 * records which callbacks fire. The listener appends one word per callback to a shared buffer and
 * keeps the offered update. Each test then reads the callback order as a string such as "success "
 * and inspects the kept info.
 */
package com.mitanor.goodluck.main.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitanor.goodluck.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest extends AppTest {

    /**
     * The buffer only grows. check() waits until it is non-empty, so the first callback to arrive
     * ends the wait, and a later one can still be appended after it.
     */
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

    /** Checks once and waits for its outcome. */
    private void check() throws Exception {
        AppUpdateManager.getGlobalInstance().checkAppUpdate(result, "1", "");
        waitFor(() -> outcome.length() > 0);
    }

    @Test
    public void noNewerVersionEndsTheCheck() throws Exception {
        // With newest version 0 the test expects only end, with neither success nor error before
        // it.
        server.newestVersion = 0;
        check();
        assertEquals("end ", outcome.toString());
    }

    @Test
    public void newerVersionIsOfferedAsOptional() throws Exception {
        server.newestVersion = 7;
        server.forcedUpdate = false;
        check();
        assertEquals("success ", outcome.toString());
        assertEquals("7", offered.getVersion());
        // A newer version is expected to come back flagged as an update, and only the server's
        // forced flag decides whether it is compulsory.
        assertTrue(offered.getUpdate());
        assertFalse(offered.getCompulsoryRenewal());
    }

    @Test
    public void forcedUpdateIsCompulsory() throws Exception {
        server.newestVersion = 7;
        server.forcedUpdate = true;
        check();
        assertTrue(offered.getCompulsoryRenewal());
    }
}
