/*
 * Covers the choose tab on the home screen and the choosing flow that starts from it. Every test
 * calls openTab() first, which launches home, switches to the tab, and waits for the three cards
 * and a non-zero daily quota. index() and choose() walk from the tab to the index screen, through
 * the steps, and on to the progress screen. Each next activity is started by hand after checking
 * the class the previous one asked to start. Tests then read the shared user info for the quota
 * and the choices used.
 */
package com.mitanor.goodluck.main.home.abchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.home.abchoose.view.ABChooseActivity;
import com.mitanor.goodluck.main.home.abchoose.view.ABChooseIndexActivity;
import com.mitanor.goodluck.main.home.abchoose.view.CardItemActivity;
import com.mitanor.goodluck.main.home.abchoose.view.ChooseProgressActivity;
import com.mitanor.goodluck.main.home.abchoose.view.ChooseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ChooseTabTest extends AppTest {

    /**
     * This is the home activity from the last openTab(); text() looks views up in it, so openTab()
     * must run first.
     */
    private Activity home;

    private void openTab() throws Exception {
        home = launchHome();
        click(home.findViewById(R.id.re_choose));
        waitFor(() -> ((ListView) home.findViewById(R.id.listview)).getCount() == 3);
        // The maximum is awaited on its own, because the cards arriving does not show that the
        // quota has arrived.
        waitFor(() -> UserInfoManger.getGlobalInstance().getMaxTimes() > 0);
        settle();
    }

    private TextView text(int id) {
        return (TextView) home.findViewById(id);
    }

    @Test
    public void tabShowsTheDayTheWeekTheChoicesLeftAndTheCards() throws Exception {
        openTab();
        Calendar now = Calendar.getInstance();
        // The title is month then day with no zero padding, the month made 1-based from Calendar.
        // For example, month index 2 and day 5 give 3月5日.
        assertEquals((now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
                text(R.id.tv_calendar_title).getText());
        // One child for each day of the week.
        assertEquals(7, ((ViewGroup) home.findViewById(R.id.liner_calendar)).getChildCount());
        waitFor(() -> text(R.id.tv_nongli).getText().toString().startsWith("农历"));
        assertTrue(text(R.id.tv_ganzhi).getText().length() > 0);
        click(home.findViewById(R.id.btn_know));
        assertEquals(View.GONE, home.findViewById(R.id.re_first).getVisibility());
        ListView cards = (ListView) home.findViewById(R.id.listview);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        Intent card = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CardItemActivity.class.getName(), card.getComponent().getClassName());
        // The first card's address ends in its position, 0.
        assertTrue(card.getStringExtra("key_address").endsWith("/web/card/0"));
    }

    @Test
    public void homeLoadsTheTextsAndTheGuestQuota() throws Exception {
        openTab();
        assertEquals("请点击卡片%d", ABChooseActivity.touchCardTipText);
        assertEquals("正在为你选择…", ChooseProgressActivity.requestingTipText);
        assertEquals(3, UserInfoManger.getGlobalInstance().getMaxTimes());
        resume(home);
        // A guest quota of 3 with nothing used reads 3 of 3 once the screen resumes.
        assertEquals("今日剩余3/3次", text(R.id.tv_day_remain).getText());
    }

    @Test
    public void loggedInUserHasItsOwnQuota() throws Exception {
        loggedIn();
        openTab();
        // Logging in first gives a quota of 5 instead of the guest 3.
        assertEquals(5, UserInfoManger.getGlobalInstance().getMaxTimes());
    }

    private ABChooseIndexActivity index() throws Exception {
        click(home.findViewById(R.id.layout_card_ab));
        assertEquals(ABChooseIndexActivity.class, nextStartedClass(home));
        Intent intent = new Intent();
        // The format takes the remaining count first and the maximum second. For example, 2 left
        // of 3 reads 今日剩余2/3次, as checked after a choice.
        intent.putExtra("remainCountText", "今日剩余%1$d/%2$d次");
        return start(ABChooseIndexActivity.class, intent);
    }

    /** Goes from the index screen through both steps to the answer. */
    private ChooseProgressActivity choose(ABChooseIndexActivity index) throws Exception {
        click(index.findViewById(R.id.tv_start));
        assertEquals(ABChooseActivity.class, nextStartedClass(index));
        // Recreating the steps screen checks that it comes back with only its first step in the
        // frame.
        ABChooseActivity steps = (ABChooseActivity) recreate(start(ABChooseActivity.class, new Intent()));
        assertEquals(1, ((ViewGroup) steps.findViewById(R.id.frame)).getChildCount());
        click(steps.findViewById(R.id.tv_step));
        // Clicks the step button inside the frame's second child until the steps screen starts
        // another activity, which is the move on to the progress screen.
        for (View step = steps.findViewById(R.id.frame); nextStartedClass(steps) == null;) {
            click(((ViewGroup) step).getChildAt(1).findViewById(R.id.tv_step));
        }
        return start(ChooseProgressActivity.class, new Intent());
    }

    @Test
    public void choosingShowsAnAnswerAndUsesAChoice() throws Exception {
        openTab();
        ABChooseIndexActivity index = index();
        click(index.findViewById(R.id.tv_know));
        assertEquals(View.GONE, index.findViewById(R.id.re_first).getVisibility());
        ChooseProgressActivity progress = choose(index);
        waitFor(() -> progress.findViewById(R.id.iv_answer).getVisibility() == View.VISIBLE);
        // One choice is used, so after resuming the index shows 3 − 1 = 2 left.
        assertEquals(1, UserInfoManger.getGlobalInstance().getUserCountTimes());
        resume(index);
        assertEquals("今日剩余2/3次", ((TextView) index.findViewById(R.id.tv_time)).getText());
    }

    @Test
    public void noChoiceLeftGreysTheCards() throws Exception {
        openTab();
        // A used count equal to the guest quota of 3 leaves none, so both the start button and
        // card A are disabled.
        UserInfoManger.getGlobalInstance().setUserCountTimes(3);
        ABChooseIndexActivity index = index();
        assertFalse(index.findViewById(R.id.tv_start).isEnabled());
        assertFalse(index.findViewById(R.id.iv_a).isEnabled());
    }

    @Test
    public void refusedChoiceGivesTheNoNetworkToastAndCloses() throws Exception {
        openTab();
        // Marking the choose path broken makes the answer fail; the progress screen is expected to
        // show the network toast and then finish.
        server.broken.add("/Choose/Choose");
        ChooseProgressActivity progress = choose(index());
        waitFor(() -> "网络连接失败".equals(lastToast()));
        waitFor(progress::isFinishing);
    }

    @Test
    public void helpOpensTheHelpPage() throws Exception {
        openTab();
        ABChooseIndexActivity index = index();
        click(index.findViewById(R.id.tv_think));
        assertEquals(ChooseWebActivity.class, nextStartedClass(index));
    }
}
