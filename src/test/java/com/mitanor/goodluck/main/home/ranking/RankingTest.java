/*
 * Robolectric tests for the friends ranking, blessing and the my-ranking screen; each test seeds
 * the test server with users and friendships first. friends logs in as user 1 and registers two
 * users, taken to get ids 2 and 3, as friends of user 1. ranking waits until the list has one row
 * per server user, so every registered user must be user 1 or a friend. row searches only the
 * laid-out children, while drawnRow asks the adapter to build each row, so it also finds rows that
 * are not on screen.
 */
package com.mitanor.goodluck.main.home.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.friends.FriendsRankingActivity;
import com.mitanor.goodluck.main.home.fortune.view.FortuneDetailBlessFriendsActivity;
import com.mitanor.goodluck.main.home.fortune.view.ShareFriendsActivity;
import com.mitanor.goodluck.main.home.fortune.view.ShareLuckInfoActivity;
import com.mitanor.goodluck.main.home.ranking.view.MineRankingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RankingTest extends AppTest {

    /** Me (user 1) and two friends; returns the friends' ids. */
    private int[] friends() throws Exception {
        loggedIn();
        // The returned ids 2 and 3 depend on these two being registered right after user 1.
        server.register("13800000071", "陈", "一", "19900101");
        server.register("13800000072", "林", "二", "19900101");
        server.befriend(1, 2);
        server.befriend(1, 3);
        return new int[] { 2, 3 };
    }

    private FriendsRankingActivity ranking() throws Exception {
        FriendsRankingActivity screen = start(FriendsRankingActivity.class, new Intent());
        // One row per server user, with user 1's own row included.
        waitFor(() -> ((ListView) screen.findViewById(R.id.listview)).getCount() == server.users.size());
        return screen;
    }

    /** The ranking row of a user. */
    private static View row(FriendsRankingActivity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test by naming the user whose row is missing.
        throw new AssertionError("no row of " + name);
    }

    /** The row that the list's adapter draws for the user, on screen or not. */
    private static View drawnRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row of " + name);
    }

    @Test
    public void rankingShowsMeAndMyFriendsRanked() throws Exception {
        friends();
        FriendsRankingActivity screen = ranking();
        // The header shows the logged-in user's own name.
        assertEquals("王小明", ((TextView) screen.findViewById(R.id.tv_name)).getText());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Each of the top three rows shows a medal.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.iv_medal).getVisibility());
        }
    }

    @Test
    public void pullingReloadsTheRankingAndScrollingShowsTheTitle() throws Exception {
        friends();
        // Rows enough to scroll the top area away.
        for (int i = 4; i <= 12; i++) {
            // Users 4 to 12, with phone endings 74 to 82, make twelve users in all; i is used as
            // the id, so registration order must match.
            server.register("138000000" + (70 + i), "周", "友" + i, "19900101");
            server.befriend(1, i);
        }
        FriendsRankingActivity screen = ranking();
        int before = Collections.frequency(server.calls, "/User/GetFriendRank");
        View refresh = screen.findViewById(R.id.layout_refresh);
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
        // The pull must ask for the ranking exactly once more.
        waitFor(() -> Collections.frequency(server.calls, "/User/GetFriendRank") == before + 1);
        TextView title = (TextView) screen.findViewById(R.id.header).findViewById(R.id.tv_title);
        // Scrolling far down must put the ranking title into the header.
        screen.findViewById(R.id.scrollview_background).scrollTo(0, 2000);
        settle();
        assertEquals("好友运势排行", title.getText().toString());
    }

    @Test
    public void aFailedNextPageKeepsTheRanking() throws Exception {
        friends();
        // Users 4 to 22 make 22 users, more than the first page of 20.
        for (int i = 4; i <= 22; i++) {
            server.register("138000000" + (70 + i), "周", "友" + i, "19900101");
            server.befriend(1, i);
        }
        FriendsRankingActivity screen = start(FriendsRankingActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 20);
        // Only the next-page call fails; the first page is already shown.
        server.down.add("/User/GetFriendRank");
        // The load-more callback is called directly instead of scrolling to the end of the list.
        screen.onLoadMore(null);
        // Exactly two ranking calls: the first page and the failed next page.
        waitFor(() -> Collections.frequency(server.calls, "/User/GetFriendRank") == 2);
        settle();
        // The failed page must leave the 20 rows already loaded in place.
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void blessingAFriendCountsOnceAndNeverMyself() throws Exception {
        friends();
        FriendsRankingActivity screen = ranking();
        TextView bless = (TextView) row(screen, "陈一").findViewById(R.id.tv_grade);
        click(bless);
        waitFor(() -> server.calls.contains("/User/SendBless"));
        // A first blessing sets that friend's count to 1; a second tap and a tap on your own row
        // are refused with toasts.
        assertEquals("1", bless.getText().toString());
        click(bless);
        assertEquals("已经送过福了", lastToast());
        click(row(screen, "王小明").findViewById(R.id.tv_grade));
        assertEquals("不能给自己送福", lastToast());
    }

    @Test
    public void whoBlessedMeAndBlessingBack() throws Exception {
        friends();
        // User 2 blesses user 1 beforehand, so the who-blessed-me list holds exactly one row.
        server.bless(2, 1);
        FriendsRankingActivity screen = ranking();
        click(screen.findViewById(R.id.layout_self));
        assertEquals(FortuneDetailBlessFriendsActivity.class, nextStartedClass(screen));
        FortuneDetailBlessFriendsActivity blessed = start(FortuneDetailBlessFriendsActivity.class, new Intent());
        ListView list = (ListView) blessed.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.iv_grade));
        waitFor(() -> server.calls.contains("/User/SendBless"));
        click(list.getChildAt(0).findViewById(R.id.iv_grade));
        assertEquals("已经送过福了", lastToast());
        // Holding the server's monitor while the refresh starts and the list lays out keeps any
        // server code that locks the same object from running in between.
        synchronized (server) {
            blessed.onRefresh(null);
            layOut(list);
        }
        // After the refresh the list must still hold one row, not a duplicate.
        waitFor(() -> list.getCount() == 1);
    }

    @Test
    public void myRankingListsFriendsAndOffersSharing() throws Exception {
        friends();
        MineRankingActivity screen = start(MineRankingActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.viewpager) != null && screen.findViewById(R.id.listview) != null
                && ((ListView) screen.findViewById(R.id.listview)).getCount() == 3);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        click(drawnRow(list, "陈一").findViewById(R.id.tv_grade));
        waitFor(() -> server.calls.contains("/User/SendBless"));
        // The row is rebuilt through the adapter to read the new count of 1.
        assertEquals("1", ((TextView) drawnRow(list, "陈一").findViewById(R.id.tv_grade)).getText().toString());
        click(screen.findViewById(R.id.iv_share));
        assertEquals(ShareLuckInfoActivity.class, nextStartedClass(screen));
        click(screen.findViewById(R.id.iv_addfriends));
        assertEquals(ShareFriendsActivity.class, nextStartedClass(screen));
    }

    @Test
    public void myRankingClosesItsLoadingOnAnyAnswer() throws Exception {
        start(MineRankingActivity.class, new Intent());
        // Logged out, the screen leaves no loading dialog showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        loggedIn();
        // With the ranking call failing, the loading dialog shown at start must still close.
        server.broken.add("/User/GetFriendRank");
        start(MineRankingActivity.class, new Intent());
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void myRankingWithoutFriendsInvitesToShare() throws Exception {
        loggedIn();
        MineRankingActivity screen = start(MineRankingActivity.class, new Intent());
        // With no friends, the no-friends invitation becomes visible once the screen has built it.
        waitFor(() -> screen.findViewById(R.id.re_no_friends) != null
                && screen.findViewById(R.id.re_no_friends).getVisibility() == View.VISIBLE);
    }
}
