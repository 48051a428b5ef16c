/*
 * Robolectric tests for the hour-by-hour fortune explanation screen and for the share and invite
 * flows, run against the test server. explanation() logs in, launches home and waits for the
 * over-number text before it starts the explanation screen, because that screen closes when no
 * fortune is stored. The share tests read the text handed to the system chooser through
 * sharedText. The error test marks a route in server.broken and checks the resulting toast.
 */
package com.mitanor.goodluck.main.home.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneShareDialog;
import com.mitanor.goodluck.main.home.fortune.view.FortuneExplainaActivity;
import com.mitanor.goodluck.main.home.fortune.view.ShareFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ExplainAndShareTest extends AppTest {

    /** The text that the last share handed to Android's share screen. */
    private static String sharedText(Activity any) {
        // getNextStartedActivity removes the next queued start, so call this right after the click
        // that shares; a second call would see a later start.
        Intent chooser = Shadows.shadowOf(any.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT, and the text sits on that
        // inner intent, not on the chooser.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private FortuneExplainaActivity explanation() throws Exception {
        loggedIn();
        Activity home = launchHome();
        // A filled over-number view shows that the logged-in fortune has loaded, which the
        // explanation screen needs.
        waitFor(() -> ((TextView) home.findViewById(R.id.tv_over_number)).getText().length() > 0);
        return start(FortuneExplainaActivity.class, new Intent());
    }

    @Test
    public void explanationOpensAtTheCurrentHourAndShowsItsLuck() throws Exception {
        // The assertions below must still hold after the screen is recreated, not only on its
        // first start.
        FortuneExplainaActivity explain = (FortuneExplainaActivity) recreate(explanation());
        ViewPager pages = (ViewPager) explain.findViewById(R.id.viewpager);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Pages are one hour ahead with a wrap, so at 14:xx page 15 opens and at 23:xx page 0
        // opens.
        assertEquals(hour == 23 ? 0 : hour + 1, pages.getCurrentItem());
        waitFor(() -> pageText(pages, R.id.tv_orientation).length() > 0);
        // The luck number on the opened page must be a single digit from 1 to 9.
        assertTrue(pageText(pages, R.id.tv_luck_number).matches("[1-9]"));
        int page = pages.getCurrentItem();
        // Page 23 has nothing to its right, so it steps left there; any other page steps right.
        click(explain.findViewById(page == 23 ? R.id.iv_left : R.id.iv_right));
        assertTrue(pages.getCurrentItem() != page);
        // Once the pager has left the current hour, the now button is shown and jumps back to the
        // remembered page.
        assertEquals(View.VISIBLE, explain.findViewById(R.id.iv_now).getVisibility());
        click(explain.findViewById(R.id.iv_now));
        assertEquals(page, pages.getCurrentItem());
    }

    private static String pageText(ViewPager pages, int id) {
        // This works only if getItem hands back the fragment already attached at that position,
        // since a freshly built fragment has no view.
        Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void explanationWithoutAStoredFortuneCloses() throws Exception {
        // Without login or home there is no stored fortune, so the screen must finish while it
        // starts.
        assertTrue(start(FortuneExplainaActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void explanationErrorShowsTheCodesToast() throws Exception {
        server.broken.add("/Fortune/GetFortuneExplain");
        explanation();
        waitFor(() -> "数据加载失败，请稍后再试".equals(lastToast()));
    }

    @Test
    public void shareMyLuckGoesToQqWithTheShareLink() throws Exception {
        loggedIn();
        Activity home = launchHome();
        // The title's right button and then the share entry open the share dialog.
        click(home.findViewById(R.id.common_title).findViewById(R.id.iv_right));
        click(home.findViewById(R.id.tv_login_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonFortuneShareDialog);
        // The dialog fetches its share text from the server, and settle lets that answer arrive
        // before QQ is tapped.
        waitFor(() -> server.calls.contains("/User/GetShareContext"));
        settle();
        click(dialog.findViewById(R.id.btn_qq));
        assertTrue(sharedText(home).contains("/User/Share?"));
    }

    @Test
    public void shareToWechatWithoutWechatSaysSo() throws Exception {
        loggedIn();
        Activity home = launchHome();
        click(home.findViewById(R.id.common_title).findViewById(R.id.iv_right));
        click(home.findViewById(R.id.tv_login_share));
        waitFor(() -> server.calls.contains("/User/GetShareContext"));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat));
        // The test device has no WeChat, so the WeChat button only shows the not-installed toast.
        assertEquals("您还没有安装微信", lastToast());
    }

    @Test
    public void inviteFriendsBySms() throws Exception {
        loggedIn();
        ShareFriendsActivity invite = start(ShareFriendsActivity.class, new Intent());
        waitFor(() -> server.calls.contains("/User/GetInviteContext"));
        settle();
        click(invite.findViewById(R.id.re_share_phone));
        // The SMS invite text begins with the fixed slogan and then a link from the invite
        // context.
        assertTrue(sharedText(invite).startsWith("一起来测今日好运 http"));
    }
}
