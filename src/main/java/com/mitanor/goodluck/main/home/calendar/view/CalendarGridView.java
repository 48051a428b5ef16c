/*
 * Measures the grid with an almost unbounded height so every row is laid out, letting the grid sit
 * inside a scrolling or paged parent.
 */
package com.mitanor.goodluck.main.home.calendar.view;

import android.content.Context;
import android.widget.GridView;

/**
 * A month's grid that shows all its rows.
 */
public class CalendarGridView extends GridView {

    public CalendarGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode; AT_MOST then yields the grid's full content height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
