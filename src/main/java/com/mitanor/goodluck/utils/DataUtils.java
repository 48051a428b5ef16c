/*
 * Searches the list of a month's calendar cells. getFirstIndexOf and getLastIndexOf treat a date
 * of -1 as an empty cell. getDayFlag uses the isThisMonth flag instead.
 */
package com.mitanor.goodluck.utils;

import android.app.Activity;

import com.mitanor.goodluck.main.home.calendar.data.DateInfo;

import java.util.List;

/**
 * Look-ups in a month's calendar cells.
 */
public class DataUtils {

    /**
     * Returns -1 for an empty list or one with no dated cell.
     */
    public static int getFirstIndexOf(List<DateInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDate() != -1) {
                return i;
            }
        }
        return -1;
    }

    public static int getLastIndexOf(List<DateInfo> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getDate() != -1) {
                return i;
            }
        }
        return -1;
    }

    /** The cell of that day in this month, else the last cell of this month. */
    public static int getDayFlag(List<DateInfo> list, int day) {
        if (list == null) {
            return 0;
        }
        // Stays 0 when the list has no cell of this month, so that case and a null list both give
        // index 0.
        int last = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isThisMonth()) {
                if (list.get(i).getDate() == day) {
                    return i;
                }
                last = i;
            }
        }
        // Reached only when the day was not found, for example day 31 in a 30-day month.
        return last;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
