/*
 * Checks where a launch from FirstActivity lands, depending on the files left in the app's files
 * dir and on the test server's answers. An empty "file" marks a launch after the first one. Other
 * files, the last known location or the server's update fields then change the route. Each test
 * builds its state before calling launch, which starts FirstActivity and follows every screen it
 * starts.
 */
package com.mitanor.goodluck.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTest {

    private Activity launch() throws Exception {
        start(FirstActivity.class, new Intent());
        return follow();
    }

    @Test
    public void firstLaunchPassesTheGuideAndTheUpdateCheckToHome() throws Exception {
        // No "file" written, so this is a first launch, which stops on WelcomeActivity with its
        // guide.
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // The launch must ask the server for updates and send exactly one launch record.
        assertTrue(server.calls.contains("/face/EditionUpdate"));
        assertEquals(1, server.launches.size());
        ViewPager guide = (ViewPager) welcome.findViewById(R.id.viewpager);
        // Reaching page 4 ends the guide; follow then has to arrive at HomeActivity.
        for (int page = 1; page < 5; page++) {
            guide.setCurrentItem(page);
            settle();
        }
        assertTrue(follow() instanceof HomeActivity);
    }

    @Test
    public void anEmptyAdFileStillOpensTheWelcomeScreen() throws Exception {
        // An ad file with no content must not stop the route to the welcome screen.
        writeFile("ad.txt", "");
        assertTrue(launch() instanceof WelcomeActivity);
    }

    @Test
    public void laterLaunchPassesTheLocationToHome() throws Exception {
        writeFile("file", "");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        // Sets 31.23, 121.47 as the network provider's last known fix, read while the app starts.
        Shadows.shadowOf((LocationManager) CornApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        assertTrue(launch() instanceof HomeActivity);
        // Only the ending of the stored latitude text is checked, not its full format.
        assertTrue(UserInfoManger.getGlobalInstance().getLatitude().endsWith("23"));
    }

    @Test
    public void loggedInUserWithAnIncompleteProfileLandsOnTheProfile() throws Exception {
        writeFile("file", "");
        // A stored logged-in user whose isPerfectUserInfo is 0 sends the launch to the profile
        // screen instead of home.
        writeFile("userInfo.txt", "{\"userID\":7,\"token\":\"t7\",\"isPerfectUserInfo\":0}");
        assertTrue(launch() instanceof MineInfoChangeActivity);
    }

    @Test
    public void forcedUpdateKeepsTheAppOnTheUpdatePanel() throws Exception {
        writeFile("file", "");
        // A forced newer version keeps the welcome screen open with the update panel visible, so
        // the route never goes on to home.
        server.newestVersion = 9;
        server.forcedUpdate = true;
        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.update).getVisibility());
        assertFalse(welcome.isFinishing());
    }
}
