/*
 * Handles taps on the month grid. A tap on a day of the displayed month marks it selected in the
 * adapter and records it on the activity. It then works out which year and month the pager shows
 * and opens the day detail screen with year, month and day extras. Taps on days from neighbouring
 * months do nothing.
 */
package com.mitanor.goodluck.main.home.calendar.data;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.data.Global;
import com.mitanor.goodluck.main.home.calendar.view.CalendarDetailActivity;
import com.mitanor.goodluck.main.home.calendar.view.CalendarViewActivity;

public class OnItemClickListenerImpl implements AdapterView.OnItemClickListener {
    private CalendarAdapter adapter = null;
    private CalendarViewActivity activity = null;
    /**
     * Year and month of the pager page at index 500; the displayed month is derived from them on
     * each tap.
     */
    private int mCurrentYear;
    private int mCurrentMonth;

    public OnItemClickListenerImpl(CalendarAdapter adapter, CalendarViewActivity activity, int currentYear, int currentMonth) {
        this.adapter = adapter;
        this.activity = activity;
        this.mCurrentYear = currentYear;
        this.mCurrentMonth = currentMonth;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.mCurrList.get(position).isThisMonth()) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetInvalidated();
            activity.mLastSelected = activity.mCurrList.get(position).getDate();

            // pager offset from the middle page gives the months moved from the current month
            int move = activity.mCurrPager - 500;
            // Java division and remainder truncate toward zero, so move -14 with current month 3
            // gives year minus 1 and month 3 - 2 = 1. The check below wraps results outside 1 to
            // 12, e.g. month 11 with move 3 gives 14, which becomes 2 of the next year.
            int year = mCurrentYear + move / 12;
            int month = mCurrentMonth + move % 12;
            if (month <= 0) {
                month += 12;
                year--;
            } else if (month > 12) {
                month -= 12;
                year++;
            }
            Log.i("wuye", String.valueOf(year) + " " + String.valueOf(month));
            Bundle bundle = new Bundle();
            bundle.putInt("year", year);
            bundle.putInt("month", month);
            bundle.putInt("day", activity.mCurrList.get(position).getDate());
            // The selection change above is applied even when this check refuses the click; only
            // the analytics report and the detail screen are skipped.
            if (!Global.allowClick()) return;
            AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.CALENDAR_DAY_DETAIL);
            Intent intent = new Intent(activity, CalendarDetailActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }
}
