/*
 * Exercises the friends screens against the test server: the sorted friend list with its letter
 * bar, friend requests, the add-friends hub, search, and a friend's profile. Each test first seeds
 * the server with users, friendships and applications through friend(), register(), befriend() and
 * apply(). It then starts a screen, drives its views, and waits for the rows or labels the
 * server's answer should produce. Some tests mark a server path down or clear the active network
 * and then count the paths recorded in server.calls, to check that earlier rows stay and that no
 * extra request goes out.
 */
package com.mitanor.goodluck.main.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.friends.data.MineFriendsInfo;
import com.mitanor.goodluck.main.friends.sortview.CharacterParser;
import com.mitanor.goodluck.main.friends.sortview.SortSideBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends AppTest {

    /** Registers a user who is my friend; I am user 1. */
    private int friend(String phone, String first, String last) {
        // The new user's id is read as the user count right after registering, so ids must run 1,
        // 2, 3 in registration order. The returned id is what befriend() and apply() take.
        server.register(phone, first, last, "19900101");
        int id = server.users.size();
        server.befriend(1, id);
        return id;
    }

    private static List<String> names(ListView list) {
        // Collects each row's FullName in list order; every row must be a MineFriendsInfo or the
        // cast fails.
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((MineFriendsInfo) list.getItemAtPosition(i)).FullName);
        }
        return names;
    }

    @Test
    public void myFriendsAreSortedByPinyinWithALetterIndex() throws Exception {
        loggedIn();
        friend("13800000011", "张", "三");
        friend("13800000012", "李", "四");
        friend("13800000013", "L", "ily");
        friend("13800000014", "王", "五");
        friend("13800000015", "3", "号");
        // This sixth friend also has an application towards user 1; the count label is expected to
        // read 1 at the end of the test.
        server.apply(friend("13800000016", "赵", "六"), 1, "");
        MineFriendsActivity screen = start(MineFriendsActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 6);
        // The list fills the screen below its header and shows its rows.
        waitFor(() -> list.getHeight() > 0 && list.getChildCount() > 0);
        List<String> names = names(list);
        // Rows are grouped by first letter: the two L names fill rows 0 and 1 in either order,
        // then W, then the two Z names, and the name that starts with a digit goes last.
        assertEquals(Arrays.asList("王五", "张三", "赵六", "3号"), names.subList(2, 6));
        assertTrue(names.subList(0, 2).containsAll(Arrays.asList("李四", "Lily")));
        SortSideBarView bar = (SortSideBarView) screen.findViewById(R.id.sideBar);
        // Laying the bar out at 20 by 270 gives it a fixed size without a full layout pass. The
        // touch at y = (25 + 0.5) × 10 = 255 lands in the middle of the 26th ten-pixel band of 27,
        // which the test expects to be Z.
        bar.layout(0, 0, 20, 270);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5,
                ('Z' - 'A' + 0.5f) * 10, 0));
        assertEquals("Z", ((TextView) screen.findViewById(R.id.dialog)).getText().toString());
        // Z starts at row 3: rows 0 and 1 are L, row 2 is W, and rows 3 and 4 are Z.
        assertEquals(3, ((SortListAdapter) list.getAdapter()).getPositionForSection('Z'));
        waitFor(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_friends_count)).getText().toString()));
    }

    @Test
    public void myFriendsLoadsAllPages() throws Exception {
        loggedIn();
        for (int i = 0; i < 25; i++) {
            // Phones run from 13900000010 to 13900000034, one per friend. The list must take in
            // every page the screen fetches to reach all 25 rows.
            friend("139000000" + (10 + i), "周", "友" + i);
        }
        MineFriendsActivity screen = start(MineFriendsActivity.class, new Intent());
        waitFor(() -> ((ListView) screen.findViewById(R.id.listview)).getCount() == 25);
    }

    @Test
    public void myFriendsOfflineShowsTheOfflineView() throws Exception {
        loggedIn();
        // The active network is cleared before the screen starts, so the offline view is expected
        // as soon as it is created.
        Shadows.shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MineFriendsActivity screen = start(MineFriendsActivity.class, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_unnetwork).getVisibility());
    }

    @Test
    public void pinyinOfMixedNames() {
        CharacterParser parser = CharacterParser.getInstance();
        // Only the first character of each result is compared. The test expects Han names to lead
        // with their letter and Latin or digit names to keep their own first character.
        assertEquals("Z", parser.getSelling("张三").substring(0, 1).toUpperCase());
        assertEquals("L", parser.getSelling("Lily").substring(0, 1).toUpperCase());
        assertEquals("3", parser.getSelling("3号").substring(0, 1));
        List<MineFriendsInfo> friends = new ArrayList<MineFriendsInfo>();
        for (String letter : new String[] { "#", "Z", "A", "#", "M" }) {
            MineFriendsInfo info = new MineFriendsInfo();
            info.setSortLetters(letter);
            friends.add(info);
        }
        // The comparator is expected to put # after every letter, even though '#' comes before 'A'
        // in character order, so the five tags sort to AMZ##.
        Collections.sort(friends, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (MineFriendsInfo info : friends) {
            order.append(info.getSortLetters());
        }
        assertEquals("AMZ##", order.toString());
    }

    @Test
    public void acceptingARequestMakesBothFriends() throws Exception {
        loggedIn();
        server.register("13800000021", "钱", "七", "19900101");
        // User 2 applies to user 1 with a message, which gives the single row the request list
        // waits for.
        server.apply(2, 1, "我是钱七");
        NewFriendsActivity screen = start(NewFriendsActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        TextView add = (TextView) list.getChildAt(0).findViewById(R.id.btn_add);
        click(add);
        // The button text changing to the accepted label shows the acceptance went through; the
        // friend list opened next must then hold exactly one row.
        waitFor(() -> "已同意".equals(add.getText().toString()));
        MineFriendsActivity mine = start(MineFriendsActivity.class, new Intent());
        waitFor(() -> ((ListView) mine.findViewById(R.id.listview)).getCount() == 1);
    }

    @Test
    public void newFriendsKeepItsRowsWhenTheNextPageFails() throws Exception {
        loggedIn();
        for (int i = 0; i < 21; i++) {
            // 21 applications with phones 13800000300 to 13800000320. That is one more than the 20
            // rows the first load is awaited to show, so a second page exists.
            server.register(String.format("138000003%02d", i), "钱", "友" + i, "19900101");
            server.apply(server.users.size(), 1, "hi");
        }
        NewFriendsActivity screen = start(NewFriendsActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 20);
        // The list path is marked down before loading more, so the second request fails. Waiting
        // for that second call and then settling lets the failure land before the rows are
        // counted.
        server.down.add("/User/GetApplyFriendList");
        screen.onLoadMore(null);
        waitFor(() -> Collections.frequency(server.calls, "/User/GetApplyFriendList") == 2);
        settle();
        assertEquals(20, list.getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void addFriendsOffersSearchRequestsAndMaybeFriends() throws Exception {
        loggedIn();
        // Sets up three users: me (1), a friend (2), and that friend's friend (3) who is not mine.
        // The may-know list is expected to show user 3 as its one row.
        int friend = friend("13800000031", "孙", "八");
        server.register("13800000032", "周", "九", "19900101");
        server.befriend(friend, 3);
        AddFriendsActivity screen = start(AddFriendsActivity.class, new Intent());
        // The contacts permission is not granted here, so the no-permission panel shows; the next
        // test grants it and expects the panel gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_permission).getVisibility());
        ListView maybe = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> maybe.getCount() == 1);
        click(screen.findViewById(R.id.layout_search));
        assertEquals(SearchFriendsActivity.class, nextStartedClass(screen));
        click(screen.findViewById(R.id.layout_new_friends));
        assertEquals(NewFriendsActivity.class, nextStartedClass(screen));
    }

    @Test
    public void contactsAreUploadedWhenTheAppMayReadThem() throws Exception {
        loggedIn();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(android.Manifest.permission.READ_CONTACTS);
        AddFriendsActivity screen = start(AddFriendsActivity.class, new Intent());
        // Once the permission is held, both the contacts upload and the may-know request must
        // reach the server.
        waitFor(() -> server.calls.contains("/User/UploadContacts") && server.calls.contains("/User/MaybeFriend"));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_no_permission).getVisibility());
    }

    private SearchFriendsActivity search(String text) throws Exception {
        // Opens search, types the query and settles, so whatever the text change scheduled has run
        // before the caller reads the list.
        SearchFriendsActivity screen = start(SearchFriendsActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.common_ed_content)).setText(text);
        settle();
        return screen;
    }

    @Test
    public void searchingAndRequestingAFriend() throws Exception {
        loggedIn();
        server.register("13800000041", "吴", "十", "19900101");
        SearchFriendsActivity screen = search("吴");
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        TextView add = (TextView) list.getChildAt(0).findViewById(R.id.btn_add);
        click(add);
        // The add button opens a message dialog instead of sending at once; the request goes out
        // only from the dialog's send button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonCheckFriendsDialog);
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("我是王小明");
        click(dialog.findViewById(R.id.btn_send));
        waitFor(() -> "已添加".equals(add.getText().toString()));
    }

    @Test
    public void searchMistakes() throws Exception {
        loggedIn();
        server.register("13800000051", "郑", "十一", "19900101");
        // The test expects this number to be the logged-in user's own, so adding the single result
        // is refused with a toast.
        SearchFriendsActivity screen = search("13800000001");
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.btn_add));
        assertEquals("不能添加自己为好友", lastToast());
        ((EditText) screen.findViewById(R.id.common_ed_content)).setText("郑");
        settle();
        // The old row for the own number may still be showing until the new answer arrives, so the
        // wait also requires the first row's phone to differ from it.
        waitFor(() -> list.getCount() == 1 && list.getChildAt(0) != null
                && !"13800000001".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_phone_number)).getText().toString()));
        click(list.getChildAt(0).findViewById(R.id.btn_add));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("<hi>");
        click(dialog.findViewById(R.id.btn_send));
        // With this message the test expects the send to fail and the failure toast to show.
        waitFor(() -> "保存失败".equals(lastToast()));
    }

    @Test
    public void searchSendsNoEmptyQueryAndNothingOffline() throws Exception {
        loggedIn();
        server.register("13800000081", "何", "十三", "19900101");
        SearchFriendsActivity screen = search("何");
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        ((EditText) screen.findViewById(R.id.common_ed_content)).setText("");
        settle();
        assertEquals(0, list.getCount());
        assertEquals(1, Collections.frequency(server.calls, "/User/Search"));
        // With no active network, typing the same query again must send nothing, so the count is
        // still 1 afterwards.
        Shadows.shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ((EditText) screen.findViewById(R.id.common_ed_content)).setText("何");
        settle();
        assertEquals(1, Collections.frequency(server.calls, "/User/Search"));
    }

    @Test
    public void searchAnswersTheQueryInTheBoxWhenItChangesOrIsPulledInFlight() throws Exception {
        loggedIn();
        server.register("13800000091", "陈", "甲", "19900101");
        server.register("13800000092", "林", "乙", "19900101");
        SearchFriendsActivity screen = start(SearchFriendsActivity.class, new Intent());
        EditText box = (EditText) screen.findViewById(R.id.common_ed_content);
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Holding the server keeps the first answer on its way while the query changes.
        synchronized (server) {
            box.setText("陈");
            // Advancing the main looper 600 ms after each change lets the typed query go out
            // before the next one. Both requests are therefore made while the server is held.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            box.setText("林");
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        // Both answers are released together. The row that remains must be the second user's, the
        // one that matches the text now in the box.
        waitFor(() -> Collections.frequency(server.calls, "/User/Search") == 2 && list.getCount() == 1);
        settle();
        layOut(list);
        assertEquals("13800000092", ((TextView) list.getChildAt(0).findViewById(R.id.tv_phone_number)).getText().toString());
        // Refreshing while the server is held keeps that request in flight during layout; once
        // released, the list must still hold exactly one row.
        synchronized (server) {
            screen.onRefresh(null);
            layOut(list);
        }
        waitFor(() -> list.getCount() == 1);
    }

    @Test
    public void friendProfileChangesTheRemarkAndShields() throws Exception {
        loggedIn();
        int friend = friend("13800000061", "冯", "十二");
        Intent intent = new Intent();
        // The profile takes the friend from these extras. key_state 0 is the state before
        // shielding, and the test expects 1 afterwards.
        intent.putExtra("key_userid", String.valueOf(friend));
        intent.putExtra("key_name", "冯十二");
        intent.putExtra("key_phone_number", "13800000061");
        intent.putExtra("key_remark", "");
        intent.putExtra("key_avatarurl", "");
        intent.putExtra("key_state", 0);
        PersonalDataActivity screen = start(PersonalDataActivity.class, intent);
        click(screen.findViewById(R.id.tv_modify));
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.ed_content)).setText("老冯");
        click(remark.findViewById(R.id.btn_sure));
        // Saving is expected to put the remark into the result intent. The null check keeps the
        // wait from throwing before any result has been set.
        waitFor(() -> "老冯".equals(Shadows.shadowOf(screen).getResultIntent() == null ? null
                : Shadows.shadowOf(screen).getResultIntent().getStringExtra("key_remark")));
        click(screen.findViewById(R.id.tv_sheild));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the shield dialog must set key_state to 1 in the result, together with
        // RESULT_OK.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Shadows.shadowOf(screen).getResultIntent().getIntExtra("key_state", 0) == 1);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }
}
