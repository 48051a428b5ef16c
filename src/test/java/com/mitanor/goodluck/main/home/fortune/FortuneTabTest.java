/*
 * Robolectric tests for the home screen's fortune tab: weather and alarms in the title, the
 * logged-in and logged-out fortune, the 24-hour wave strip, the seven-day panel, reloading, city
 * choice, ranking entries and server errors. Most tests start through open, which logs in if
 * asked, launches home into the shared home field and waits until liner_seven holds seven day
 * views. text, nextScreen, tapCurrentHour and pull all read that field, so open or launchHome must
 * run before them. Reloads are found by counting server.calls per route with count. The hourly
 * reload is driven by running the Runnables in ServiceTime's private mTimeNotice list, reached
 * through reflection.
 */
package com.mitanor.goodluck.main.home.fortune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.data.HomeSevenInfoData;
import com.mitanor.goodluck.main.common.view.HomeWeatherDialog;
import com.mitanor.goodluck.main.friends.FriendsRankingActivity;
import com.mitanor.goodluck.main.home.choosecity.ChooseCityActivity;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneAlarmDialog;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneLoginDialog;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneScoreDialog;
import com.mitanor.goodluck.main.home.fortune.view.FortuneExplainaActivity;
import com.mitanor.goodluck.main.home.ranking.view.MineRankingActivity;
import com.mitanor.goodluck.utils.ServiceTime;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FortuneTabTest extends AppTest {

    /**
     * Set by open or directly by the error tests; every helper reads the screen from here.
     */
    private Activity home;

    private Activity open(boolean loggedIn) throws Exception {
        if (loggedIn) {
            loggedIn();
        }
        home = launchHome();
        // Seven children in the seven-day row mark the end of the tab's first load.
        waitFor(() -> ((ViewGroup) home.findViewById(R.id.liner_seven)).getChildCount() == 7);
        return home;
    }

    private TextView text(int id) {
        return (TextView) home.findViewById(id);
    }

    private Class<?> nextScreen() throws ClassNotFoundException {
        return nextStartedClass(home);
    }

    @Test
    public void currentWeatherFillsTheTitleAndOpensItsDialogs() throws Exception {
        // An alarm for the city code adds a second weather icon, and its dialog title is the alarm
        // text followed by 预警.
        server.alarms.put("101010100", "大风");
        open(false);
        assertEquals("北京", ((TextView) home.findViewById(R.id.common_title).findViewById(R.id.tv_title)).getText());
        assertTrue(text(R.id.tv_weather_des).getText().length() > 0);
        assertTrue(((ViewGroup) home.findViewById(R.id.layout_temperatrue)).getChildCount() > 1);
        ViewGroup icons = (ViewGroup) home.findViewById(R.id.layout_weather_pic);
        // Index 0 is the weather icon, which opens the weather dialog; index 1 is the alarm icon.
        assertEquals(2, icons.getChildCount());
        click(icons.getChildAt(0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeWeatherDialog);
        click(icons.getChildAt(1));
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm instanceof CommonFortuneAlarmDialog);
        assertEquals("大风预警", ((TextView) alarm.findViewById(R.id.tv_title)).getText());
    }

    @Test
    public void loggedOutShowsTheGeneralFortuneAndTheLoginPrompt() throws Exception {
        open(false);
        // Logged out, the day label shows the general 吉凶 fortune and the personal day block is
        // gone.
        assertTrue(text(R.id.tv_day_person_fortune).getText().toString().endsWith("吉凶"));
        assertEquals(View.GONE, home.findViewById(R.id.common_day_fortune).getVisibility());
        click(text(R.id.tv_current));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonFortuneLoginDialog);
    }

    @Test
    public void loggedInShowsTheScoreTheRankAndTheDayDialog() throws Exception {
        open(true);
        waitFor(() -> text(R.id.tv_over_number).getText().length() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.re_overranking).getVisibility());
        // Logged in, the same label turns into the personal fortune and the rank row shows.
        assertTrue(text(R.id.tv_day_person_fortune).getText().toString().endsWith("个人运势"));
        click(home.findViewById(R.id.common_day_fortune));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonFortuneScoreDialog);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_ganzhi)).getText().length() > 0);
    }

    /** Taps the strip's column of the current hour. */
    private void tapCurrentHour() throws Exception {
        View strip = home.findViewById(R.id.hor_scrollview);
        int width = home.getResources().getDimensionPixelOffset(R.dimen.surface_item_width);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The column index uses the same one-hour offset as the explanation pages, plus the fixed
        // 50 and half a column to hit the column's middle. Subtracting the scroll turns that
        // content position into a touch position. With a width of 100 at 9:xx, x = 1000 + 50 + 50
        // - scrollX.
        float x = width * (hour == 23 ? 0 : hour + 1) + 50 + width / 2f - strip.getScrollX();
        // A down and an up at the same point 10 ms apart arrive as a tap.
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 40, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 40, 0));
        settle();
    }

    @Test
    public void stripHasAWavePerHourAndItsCurrentHourAsksToLogIn() throws Exception {
        open(false);
        View strip = ((ViewGroup) home.findViewById(R.id.liner)).getChildAt(0);
        // The strip is 24 hour columns wide, plus surface_distance, plus 25.
        assertEquals(24 * home.getResources().getDimensionPixelOffset(R.dimen.surface_item_width)
                + home.getResources().getDimensionPixelOffset(R.dimen.surface_distance) + 25, strip.getWidth());
        tapCurrentHour();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonFortuneLoginDialog);
    }

    @Test
    public void stripCurrentHourOpensTheExplanationWhenLoggedIn() throws Exception {
        open(true);
        tapCurrentHour();
        assertEquals(FortuneExplainaActivity.class, nextScreen());
    }

    @Test
    public void sevenDayPanelShowsTheTappedDay() throws Exception {
        open(false);
        ViewGroup days = (ViewGroup) home.findViewById(R.id.liner_seven);
        ViewGroup bottom = (ViewGroup) home.findViewById(R.id.liner_bottom);
        assertTrue(bottom.getChildAt(0).findViewById(R.id.tv_maxscore) != null);
        click(text(R.id.tv_seven_weather));
        // Advancing the main looper clock runs tasks posted with up to a second's delay before the
        // day is tapped.
        Shadows.shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(days.getChildAt(3).findViewById(R.id.liner_view));
        Shadows.shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView high = (TextView) bottom.getChildAt(0).findViewById(R.id.tv_white_temp);
        // The panel must show the high temperature of the fourth day, index 3, followed by a
        // degree sign.
        assertEquals(HomeSevenInfoData.getGlobalInstance().getmSevenData().getSevenDayWeather().get(3).HighTem + "°",
                high.getText().toString());
    }

    /** Pulls the tab down, as a person reloads it. */
    private void pull() {
        // The content is scrolled back to the top so the drag starts from there.
        home.findViewById(R.id.scrollview_background).scrollTo(0, 0);
        View refresh = home.findViewById(R.id.refresh);
        // A 390-pixel downward drag, from y 10 to y 400, then release.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void pullAndTheHourlyNoticeReloadTheTab() throws Exception {
        open(false);
        int before = count("/Weather/GetCurrentWeather");
        pull();

        // One pull must ask for the current weather exactly once more, and must ask for the
        // seven-day weather again.
        waitFor(() -> count("/Weather/GetCurrentWeather") == before + 1 && count("/Weather/GetSevenDayWeather") >= 2);
        int pulled = count("/Fortune/GetFortune");
        // Each registered hourly notice is run directly, as the hour change would run it, and it
        // must reload both the weather and the fortune.
        for (Object notice : hourNotices()) {
            ((Runnable) notice).run();
        }
        waitFor(() -> count("/Weather/GetCurrentWeather") >= before + 2 && count("/Fortune/GetFortune") > pulled);
    }

    /** The day's 24 hour scores of the fortune the tab loaded last, or "" before it. */
    private static String hourScores() {
        try {
            // Reads Data.Fortune24Hour.Fortune24HourModel.ScoreList. A missing key, a null or
            // malformed fortune, or any other exception gives "".
            return new JSONObject(FortuneService.getGlobalInstance().getHomeLoginFortuneInfo()).getJSONObject("Data")
                    .getJSONObject("Fortune24Hour").getJSONObject("Fortune24HourModel").getString("ScoreList");
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void fortuneFollowsTheBirthData() throws Exception {
        open(true);
        waitFor(() -> hourScores().length() > 0);
        String before = hourScores();
        // User 1's birth date changes on the server, so the next pull must bring back different
        // hour scores.
        server.users.get(1).birth = "19851120";
        pull();
        waitFor(() -> hourScores().length() > 0 && !before.equals(hourScores()));
    }

    @Test
    public void failedSevenDayRefreshKeepsTheNoDataView() throws Exception {
        open(false);
        // The route breaks only after the first load, so only the refresh fails.
        server.broken.add("/Weather/GetSevenDayWeather");
        pull();
        waitFor(() -> home.findViewById(R.id.re_nodata).getVisibility() == View.VISIBLE);
        settle();
        // The seven days' fortune arriving after the failed weather draws no days.
        int asked = count("/Fortune/GetFortune");
        // A seven-day fortune load is started directly after the failed weather; it must still ask
        // the server but draw no days.
        FortuneService.getGlobalInstance().loadSevenFortune("");
        waitFor(() -> count("/Fortune/GetFortune") > asked);
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.re_nodata).getVisibility());
    }

    private List<?> hourNotices() throws Exception {
        // mTimeNotice is private, so reflection opens it. The list is copied so that running the
        // notices cannot disturb the loop over it.
        Field notices = ServiceTime.class.getDeclaredField("mTimeNotice");
        notices.setAccessible(true);
        return new ArrayList<Object>((List<?>) notices.get(ServiceTime.getGlobalInstance()));
    }

    private int count(String route) {
        int n = 0;
        // The loop runs over a snapshot of the calls, so new calls added while counting do not
        // affect it.
        for (String call : new ArrayList<String>(server.calls)) {
            n += call.equals(route) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void chosenCityBecomesTheWeatherCity() throws Exception {
        open(true);
        click(home.findViewById(R.id.common_title).findViewById(R.id.iv_left));
        Class<?> next = nextScreen();
        assertEquals(ChooseCityActivity.class, next);
        // nextScreen only checks which screen was asked for, so the city screen is started
        // separately here.
        Activity choose = start(ChooseCityActivity.class, new Intent());
        waitFor(() -> ((ListView) choose.findViewById(R.id.listview)).getCount() > 0);
        ListView cities = (ListView) choose.findViewById(R.id.listview);
        // Stays -1 if Shanghai is not in the list.
        int shanghai = -1;
        for (int i = 0; i < cities.getCount(); i++) {
            if ("上海".equals(cities.getItemAtPosition(i))) {
                shanghai = i;
            }
        }
        cities.performItemClick(null, shanghai, shanghai);
        assertTrue(choose.isFinishing());
        // Home is resumed after the city screen finishes, which is where the new city must reach
        // the title.
        resume(home);
        waitFor(() -> "上海".equals(((TextView) home.findViewById(R.id.common_title).findViewById(R.id.tv_title)).getText()));
        // On the mine tab, the city field must show the same chosen city.
        click(home.findViewById(R.id.layout_mine));
        assertEquals("上海", text(R.id.tv_city).getText());
    }

    @Test
    public void rankingEntriesOpenTheirScreens() throws Exception {
        open(true);
        click(home.findViewById(R.id.re_ranking_friends));
        assertEquals(FriendsRankingActivity.class, nextScreen());
        click(home.findViewById(R.id.re_rank));
        assertEquals(MineRankingActivity.class, nextScreen());
    }

    @Test
    public void loggedOutRankingAsksToLogIn() throws Exception {
        open(false);
        click(home.findViewById(R.id.re_ranking_friends));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CommonFortuneLoginDialog);
    }

    @Test
    public void serverErrorsShowTheirToastAndNoSevenDays() throws Exception {
        // Both routes fail without a login, so the seven days stay empty and the load-failed toast
        // shows.
        server.broken.add("/Fortune/GetFortune");
        server.broken.add("/Weather/GetSevenDayWeather");
        home = launchHome();
        waitFor(() -> home.findViewById(R.id.re_nodata).getVisibility() == View.VISIBLE);
        waitFor(() -> "数据加载失败，请稍后再试".equals(lastToast()));
    }

    @Test
    public void weatherErrorsSayWhetherTheNetworkIsDown() throws Exception {
        server.broken.add("/Weather/GetCurrentWeather");
        home = launchHome();
        // With a network present, a failed weather call reports a timeout.
        waitFor(() -> "网络超时，请稍后再试".equals(lastToast()));
        // With no active network, the same failure reached through the hourly reload reports
        // load-failed instead.
        Shadows.shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        for (Object notice : hourNotices()) {
            ((Runnable) notice).run();
        }
        waitFor(() -> "数据加载失败，请稍后再试".equals(lastToast()));
    }
}
