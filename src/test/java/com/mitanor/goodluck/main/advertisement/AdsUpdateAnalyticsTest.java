/*
 * Tests ads, app updates and action records against the test server. Each test starts from a new
 * app state and mostly reaches home through launchHome. waitFor runs the main looper until files
 * appear or the server has received a given request. Download failures are produced by adding
 * paths to server.down. The tests check files in the app's files dir, started intents, visible
 * views and the records the server collected, and never the app's internal fields.
 */
package com.mitanor.goodluck.main.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.main.WelcomeActivity;
import com.mitanor.goodluck.main.appupdate.AppUpdateDialog;
import com.mitanor.goodluck.main.appupdate.AppUpdateManager;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneLoginDialog;
import com.mitanor.goodluck.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdsUpdateAnalyticsTest extends AppTest {

    /**
     * Files written by FileUtils.readInternalFile's counterpart live in this same files dir, so
     * existence checks here see the app's writes.
     */
    private static File file(String name) {
        return new File(CornApplication.getInstance().getFilesDir(), name);
    }

    @Test
    public void homeFetchesAndKeepsTheAds() throws Exception {
        launchHome();
        // The ad files are written after the home screen's requests come back, so the test waits
        // for both instead of checking at once.
        waitFor(() -> file("ad.txt").exists() && file("ad_list.txt").exists());
        // The stored list must keep the server's ad with id "11" in its JSON.
        assertTrue(FileUtils.readInternalFile(CornApplication.getInstance(), "ad_list.txt").contains("\"adID\":\"11\""));
    }

    @Test
    public void mineTabShowsTheCurrentListAdsAndOpensThem() throws Exception {
        Activity home = launchHome();
        waitFor(() -> file("ad_list.txt").exists());
        // The mine tab builds its ad rows from the ad list once that list has been saved.
        click(home.findViewById(R.id.layout_mine));
        ViewGroup ads = (ViewGroup) home.findViewById(R.id.layout_ad);
        // The server's list yields exactly one row.
        assertEquals(1, ads.getChildCount());
        click(ads.getChildAt(0).findViewById(R.id.re_ad));
        Intent page = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AdContentActivtiy.class.getName(), page.getComponent().getClassName());
        // Opening the row must start AdContentActivtiy, with a URI for ad 11 that carries a token
        // parameter.
        assertTrue(page.getStringExtra("uri").contains("/web/ad/11?from=app&token="));
    }

    @Test
    public void adPageOfflineShowsTheNoNetworkView() throws Exception {
        // With no active network, the page must show its offline view rather than load the URI.
        Shadows.shadowOf((ConnectivityManager) CornApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent intent = new Intent();
        intent.putExtra("uri", server.address() + "/web/ad/11?from=app");
        AdContentActivtiy page = start(AdContentActivtiy.class, intent);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_unnetwork).getVisibility());
    }

    @Test
    public void optionalUpdateIsOfferedOnHomeAndAnIgnoredVersionIsNotOfferedAgain() throws Exception {
        // Version 7 without the forced flag makes home show the optional update dialog.
        server.newestVersion = 7;
        launchHome();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppUpdateDialog);
        // Choosing to ignore the offer must store "7" in version.txt and write no updatesave.txt.
        click(dialog.findViewById(R.id.tv_overlook));
        assertEquals("7", FileUtils.readInternalFile(CornApplication.getInstance(), "version.txt"));
        assertFalse(file("updatesave.txt").exists());
        StringBuilder outcome = new StringBuilder();
        AppUpdateManager.IAppUpdateResult result = new AppUpdateManager.IAppUpdateResult() {
            @Override
            public void success(com.mitanor.goodluck.main.appupdate.AppUpdateInfo update) {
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
        // A fresh check for the same newest version must call only end, with neither success nor
        // error.
        AppUpdateManager.getGlobalInstance().checkAppUpdate(result, "1", "");
        waitFor(() -> outcome.length() > 0);
        assertEquals("end ", outcome.toString());
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndChecksIt() throws Exception {
        // A forced update to version 7, on a launch after the first, stops on the welcome screen's
        // update panel.
        server.newestVersion = 7;
        server.forcedUpdate = true;
        writeFile("file", "");
        start(com.mitanor.goodluck.main.FirstActivity.class, new Intent());
        WelcomeActivity welcome = (WelcomeActivity) follow();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.update).getVisibility());
        // The first download is no package of this app; the second fails on the network.
        for (int attempt = 0; attempt < 2; attempt++) {
            server.calls.clear();
            click(welcome.findViewById(R.id.btn_update));
            // If the tap opens a CommonFortuneLoginDialog, its tv_login button is tapped to go on
            // with the download.
            if (ShadowDialog.getLatestDialog() instanceof CommonFortuneLoginDialog) {
                click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login));
            }
            // Waits for the download request and then for the update button to show again after
            // the attempt ends.
            waitFor(() -> server.calls.contains("/download/goodluck-7.apk"));
            waitFor(() -> welcome.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE);
            // Neither attempt may leave a version 7 package in the downloads folder.
            assertFalse(new File(welcome.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS),
                    "Goodluck/Version-7-goodluck.apk").exists());
            // Makes the server fail this path, so the second attempt ends on a network error.
            server.down.add("/download/goodluck-7.apk");
        }
    }

    @Test
    public void actionsArePostedWithTheSessionId() throws Exception {
        Activity home = launchHome();
        // A session id must reach the server before any action is recorded.
        waitFor(() -> server.sessionIds.size() > 0);
        click(home.findViewById(R.id.re_choose));
        // The close-system-dialogs broadcast with reason "homekey" is what a home key press sends.
        // The app is expected to post its pending actions when it sees it.
        Intent leave = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        leave.putExtra("reason", "homekey");
        home.sendBroadcast(leave);
        // Passes once any record the server received carries action id "320112".
        waitFor(() -> {
            for (JsonObject record : server.records) {
                if (record.get("actionId").getAsString().equals("320112")) {
                    return true;
                }
            }
            return false;
        });
    }
}
