/*
 * Builds each wheel from consecutive number strings, so an index maps to its value by a fixed
 * offset: year = 1900 + index, month and day = index + 1. A shared listener rebuilds the day wheel
 * whenever the year or month changes, so its length matches that month. Startup selects today's
 * date, with the year capped at maxyear. It also presets a cancelled result, so leaving without
 * submit returns RESULT_CANCELED.
 */
package com.mitanor.goodluck.main.home.wheelview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.picker.ArrayWheelAdapter;
import com.mitanor.goodluck.picker.OnWheelChangedListener;
import com.mitanor.goodluck.picker.WheelView;
import com.mitanor.goodluck.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a date with year, month and day wheels, the year up to "maxyear". It returns "year",
 * "month" (1 to 12) and "day"; a cancel returns an intent without them.
 */
public class DatePickerActivity extends BaseActivity implements View.OnClickListener {

    private static final int MIN_YEAR = 1900;

    private WheelView mYear;
    private WheelView mMonth;
    private WheelView mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datepicker);
        // Defaults to the current year when the caller sends no maxyear.
        int maxYear = getIntent().getIntExtra("maxyear", TimeUtils.getCurrentYear());
        mYear = (WheelView) findViewById(R.id.year);
        mMonth = (WheelView) findViewById(R.id.month);
        mDay = (WheelView) findViewById(R.id.day);
        mYear.setAdapter(new ArrayWheelAdapter(numbers(MIN_YEAR, maxYear)));
        mMonth.setAdapter(new ArrayWheelAdapter(numbers(1, 12)));
        OnWheelChangedListener days = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // For example, year index 124 and month index 1 ask TimeUtils for the days of
                // month 2 of 2024.
                mDay.setAdapter(new ArrayWheelAdapter(numbers(1,
                        TimeUtils.getDaysOfMonth(MIN_YEAR + mYear.getCurrentItem(), mMonth.getCurrentItem() + 1))));
            }
        };
        mYear.addChangingListener(days);
        mMonth.addChangingListener(days);
        // For example, with a maxyear of 2000 the current year is capped to 2000, which is index
        // 100.
        mYear.setCurrentItem(Math.min(TimeUtils.getCurrentYear(), maxYear) - MIN_YEAR);
        mMonth.setCurrentItem(TimeUtils.getCurrentMonth() - 1);
        // Fills the day wheel explicitly, so it has items before its current item is set on the
        // next line.
        days.onChanged(mMonth, 0, 0);
        mDay.setCurrentItem(TimeUtils.getCurrentDay() - 1);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        // The default result, so finishing without submit returns RESULT_CANCELED with an empty
        // intent.
        setResult(RESULT_CANCELED, new Intent());
    }

    private static List<String> numbers(int from, int to) {
        List<String> items = new ArrayList<String>();
        // Both ends are included, and a from value above to gives an empty list.
        for (int i = from; i <= to; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            Bundle bundle = new Bundle();
            bundle.putInt("year", MIN_YEAR + mYear.getCurrentItem());
            bundle.putInt("month", mMonth.getCurrentItem() + 1);
            bundle.putInt("day", mDay.getCurrentItem() + 1);
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        }
        // Both buttons end the screen, and only submit replaces the preset result.
        finish();
    }
}
