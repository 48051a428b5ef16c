package com.mitanor.goodluck.main.home.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mitanor.goodluck.AppTest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.main.home.calendar.data.DateInfo;
import com.mitanor.goodluck.main.home.calendar.view.CalendarDetailActivity;
import com.mitanor.goodluck.main.home.calendar.view.CalendarViewActivity;
import com.mitanor.goodluck.main.home.fortune.data.FortuneService;
import com.mitanor.goodluck.main.home.wheelview.DatePickerActivity;
import com.mitanor.goodluck.picker.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTest {

    /**
     * Set by open(). page() and cells() read from it, so any test that uses them calls open()
     * first.
     */
    private CalendarViewActivity calendar;

    private void open() throws Exception {
        Activity home = launchHome();
        click(home.findViewById(R.id.re_choose));
        click(home.findViewById(R.id.re_calendar));
        assertEquals(CalendarViewActivity.class, nextStartedClass(home));
        calendar = start(CalendarViewActivity.class, new Intent());
    }

    private GridView page() {
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewpager);
        // Uses the pager's current position as the view id of the page on screen.
        return (GridView) pager.findViewById(pager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    private List<DateInfo> cells() {
        // Returns the cells in grid order, including the days of neighbouring months that pad the
        // grid (see isThisMonth).
        return ((com.mitanor.goodluck.main.home.calendar.data.CalendarAdapter) page().getAdapter()).getList();
    }

    @Test
    public void monthPageHas42CellsWithLunarLabelsAndSwipes() throws Exception {
        open();
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.re_first).getVisibility());
        // A touch anywhere on the guide overlay dismisses it.
        calendar.findViewById(R.id.re_first).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, calendar.findViewById(R.id.re_first).getVisibility());
        // 42 cells make six weeks of seven days.
        assertEquals(42, page().getAdapter().getCount());
        Calendar now = Calendar.getInstance();
        assertEquals(String.format("%04d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
                ((TextView) calendar.findViewById(R.id.tv_date)).getText());
        for (DateInfo cell : cells()) {
            assertTrue(cell.getNongliDate().length() > 0);
        }
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle();
        // Calendar.add rolls December over into January of the next year, so the expected title
        // stays right at the turn of the year.
        now.add(Calendar.MONTH, 1);
        assertEquals(String.format("%04d年%02d月", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
                ((TextView) calendar.findViewById(R.id.tv_date)).getText());
        click(calendar.findViewById(R.id.iv_now_day));
        // The current month sits at pager position 500, so the today button jumps back there.
        assertEquals(500, pager.getCurrentItem());
    }

    @Test
    public void yiJiFilterMarksTheDaysWhoseYiHoldsIt() throws Exception {
        open();
        // Yi-ji data must be loaded both for this year and for the year of next month before
        // filtering; in December these are two different years.
        waitFor(() -> FortuneService.getGlobalInstance().getCalendarYiJiEdition(Calendar.getInstance().get(Calendar.YEAR))
                .length() > 0);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        waitFor(() -> FortuneService.getGlobalInstance().getCalendarYiJiEdition(next.get(Calendar.YEAR)).length() > 0);
        click(calendar.findViewById(R.id.tv_title));
        // Picking the jiehun entry from the title's list sets the filter, and the title then shows
        // that entry's label.
        click(calendar.findViewById(R.id.tv_jiehun));
        assertEquals("结婚", ((TextView) calendar.findViewById(R.id.tv_title)).getText());
        assertMarks(Calendar.getInstance());
        // The next month, built by the pager before the choice, is marked too.
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle();
        assertMarks(next);
    }

    /** Checks that the page on screen marks exactly the days of the month whose yi holds 嫁娶. */
    private void assertMarks(Calendar month) throws Exception {
        int year = month.get(Calendar.YEAR);
        // Data holds one entry per day of the year, in order, so the day of the year minus one
        // indexes it. For example, 1 February is day 32 and uses entry 31.
        JSONArray days = new JSONObject(FortuneService.getGlobalInstance().getCalendarYiJi(year, 1)).getJSONArray("Data");
        Calendar day = Calendar.getInstance();
        List<DateInfo> cells = cells();
        for (int i = 0; i < cells.size(); i++) {
            // Cells of neighbouring months are skipped, because their dates belong to another
            // month.
            if (!cells.get(i).isThisMonth()) {
                continue;
            }
            day.set(year, month.get(Calendar.MONTH), cells.get(i).getDate());
            boolean yi = days.getJSONObject(day.get(Calendar.DAY_OF_YEAR) - 1).getString("Yi").contains("嫁娶");
            View cell = page().getChildAt(i);
            int color = ((TextView) cell.findViewById(R.id.item_date)).getCurrentTextColor();
            // A cell counts as marked exactly when its date text has this pink colour; the message
            // names the day that fails.
            assertEquals("day " + cells.get(i).getDate(), yi, color == Color.rgb(241, 121, 143));
        }
    }

    @Test
    public void datePickerJumpsToThePickedMonth() throws Exception {
        open();
        click(calendar.findViewById(R.id.iv_date));
        Intent request = Shadows.shadowOf(calendar).getNextStartedActivity();
        // A cancelled result is delivered first, before the picker runs, and the picked result
        // below is delivered for the same request.
        Shadows.shadowOf(calendar).receiveResult(request, Activity.RESULT_CANCELED, null);
        DatePickerActivity picker = start(DatePickerActivity.class, request);
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        // The picker is set one year back, to month item 1 and day item 13. The title then shows
        // the previous year and 02, so month item 1 is February.
        year.setCurrentItem(year.getCurrentItem() - 1);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(13);
        click(picker.findViewById(R.id.btnSubmit));
        Shadows.shadowOf(calendar).receiveResult(request, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        settle();
        assertEquals(String.format("%04d年02月", Calendar.getInstance().get(Calendar.YEAR) - 1),
                ((TextView) calendar.findViewById(R.id.tv_date)).getText());
    }

    private CalendarDetailActivity detail() throws Exception {
        Calendar now = Calendar.getInstance();
        // The month is passed 1-based, while the year and day are passed as Calendar gives them.
        Intent intent = new Intent();
        intent.putExtra("year", now.get(Calendar.YEAR));
        intent.putExtra("month", now.get(Calendar.MONTH) + 1);
        intent.putExtra("day", now.get(Calendar.DAY_OF_MONTH));
        return start(CalendarDetailActivity.class, intent);
    }

    @Test
    public void dayDetailShowsLunarDateAndHoursWhenLoggedIn() throws Exception {
        loggedIn();
        CalendarDetailActivity screen = detail();
        // The date label shows the loading text until the detail answer arrives.
        waitFor(() -> !"正在加载中".equals(((TextView) screen.findViewById(R.id.tv_date)).getText().toString()));
        assertTrue(((TextView) screen.findViewById(R.id.tv_nongli_date)).getText().toString().contains("日"));
        assertTrue(((TextView) screen.findViewById(R.id.tv_good_grade)).getText().length() > 0);
        // No calendar provider is registered in this test, so there are zero reminders, and
        // tapping the reminder row offers to insert a new event.
        assertEquals("有0个提醒", ((TextView) screen.findViewById(R.id.tv_notice_number)).getText());
        click(screen.findViewById(R.id.re_notice));
        Intent reminder = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, reminder.getAction());
    }

    @Test
    public void dayDetailOffersTheLoginWhenLoggedOut() throws Exception {
        CalendarDetailActivity screen = detail();
        waitFor(() -> screen.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dayDetailClosesAfterANetworkError() throws Exception {
        // With the detail path broken, the screen is still expected to close from its close
        // button.
        server.broken.add("/Calendar/GetCalendarDetail");
        CalendarDetailActivity screen = detail();
        settle();
        click(screen.findViewById(R.id.iv_close));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newReminderOpensTheCalendarsNewEvent() throws Exception {
        open();
        click(calendar.findViewById(R.id.iv_note));
        Intent intent = Shadows.shadowOf(calendar).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        // The new-reminder button opens the system calendar's insert screen for events.
        assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
    }

    @Test
    public void yearWithoutYiJiSaysSo() throws Exception {
        server.broken.add("/Calendar/GetYiJi");
        open();
        // With yi-ji data unavailable, the calendar warns with a toast.
        waitFor(() -> "无法预知更多吉日".equals(lastToast()));
    }

    /** The system calendar holding one event at noon today. */
    public static class OneEventToday extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Calendar noon = Calendar.getInstance();
            noon.set(Calendar.HOUR_OF_DAY, 12);
            MatrixCursor events = new MatrixCursor(projection);
            // Path segments 2 and 3 are read as the start and end of the time range in
            // milliseconds. A URI with fewer segments, or with non-numbers there, throws.
            long begin = Long.parseLong(uri.getPathSegments().get(2));
            long end = Long.parseLong(uri.getPathSegments().get(3));
            // The event counts only if noon falls in the half-open range. A range covering today
            // holds it, and a range for any other day gives an empty cursor.
            if (noon.getTimeInMillis() >= begin && noon.getTimeInMillis() < end) {
                // The row has one value, so the projection must have exactly one column, or
                // MatrixCursor rejects the row.
                events.addRow(new Object[] { noon.getTimeInMillis() });
            }
            return events;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void daysWithEventsAreMarkedAndOpenTheCalendar() throws Exception {
        // The provider is registered under the calendar authority before open(), so the month grid
        // can query it while it is built.
        Robolectric.buildContentProvider(OneEventToday.class).create(CalendarContract.AUTHORITY);
        open();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        List<DateInfo> cells = cells();
        for (int i = 0; i < cells.size(); i++) {
            // Only today's cell of this month has a reminder; the same date number among the
            // neighbouring months' days does not.
            assertEquals(cells.get(i).isThisMonth() && cells.get(i).getDate() == today, cells.get(i).HasRemind());
        }
        CalendarDetailActivity screen = detail();
        assertEquals("有1个提醒", ((TextView) screen.findViewById(R.id.tv_notice_number)).getText());
        // With one event today, tapping the reminder row opens the calendar at a time URI instead
        // of inserting a new event.
        click(screen.findViewById(R.id.re_notice));
        Intent view = Shadows.shadowOf(screen.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().startsWith("content://com.android.calendar/time/"));
    }
}
