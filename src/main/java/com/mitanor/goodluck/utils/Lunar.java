/*
 * Converts one local calendar day into its lunar month and day through ICU's ChineseCalendar, and
 * looks up festivals from fixed MMdd tables. The constructor works out everything once: lunar
 * month, day, leap flag, whether the day is the lunar year's last day, and the solar festival. The
 * getters only format those fields. isHoliday combines the solar and lunar festival names with the
 * HOLIDAYS list.
 */
package com.mitanor.goodluck.utils;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The Chinese lunar date of a local day, with its solar and lunar festivals. The conversion is
 * ICU's Chinese calendar.
 */
public class Lunar {

    /**
     * Indexed by mMonth - 1, so lunar month 1 is the first entry.
     */
    private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
    /**
     * TENS is picked by mDay / 10 and DIGITS by mDay % 10. Days 10, 20 and 30 are handled before
     * the lookup, so DIGITS[0] is never reached there.
     */
    private static final String[] TENS = { "初", "十", "廿", "三" };
    private static final String[] DIGITS = { "十", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
    private static final String[][] SOLAR_FESTIVALS = { { "0101", "元旦" }, { "0214", "情人节" },
            { "0308", "妇女节" }, { "0312", "植树节" }, { "0401", "愚人节" }, { "0501", "劳动节" },
            { "0504", "青年节" }, { "0601", "儿童节" }, { "0701", "建党节" }, { "0801", "建军节" },
            { "0910", "教师节" }, { "1001", "国庆节" }, { "1224", "平安夜" }, { "1225", "圣诞节" } };
    private static final String[][] LUNAR_FESTIVALS = { { "0101", "春节" }, { "0115", "元宵" },
            { "0202", "龙抬头" }, { "0505", "端午" }, { "0707", "七夕" }, { "0715", "中元" }, { "0815", "中秋" },
            { "0909", "重阳" }, { "1208", "腊八" }, { "1223", "小年" } };
    private static final String[] HOLIDAYS = { "元旦", "劳动节", "国庆节", "春节", "除夕", "端午", "中秋" };

    private final int mMonth;
    private final int mDay;
    private final boolean mLeap;
    private final boolean mLastDayOfYear;
    private final String mSolarFestival;

    public Lunar(long timeInMillis) {
        Calendar solar = Calendar.getInstance();
        solar.setTimeInMillis(timeInMillis);
        ChineseCalendar lunar = new ChineseCalendar();
        // Converts noon of the local day rather than the raw instant, so the lunar day comes from
        // the calendar date, away from any midnight edge.
        lunar.setTimeInMillis(new GregorianCalendar(solar.get(Calendar.YEAR),
                solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH), 12, 0).getTimeInMillis());
        // ICU's MONTH starts at 0; adding 1 gives lunar months 1 to 12, with the leap flag kept
        // separately.
        mMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        mDay = lunar.get(ChineseCalendar.DAY_OF_MONTH);
        mLeap = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        // The 12th month's actual maximum is 29 or 30, so the last day is found whichever length
        // the year has. A leap 12th month never counts.
        mLastDayOfYear = !mLeap && mMonth == 12 && mDay == lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
        mSolarFestival = find(SOLAR_FESTIVALS, solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH));
    }

    private static String find(String[][] festivals, int month, int day) {
        // Month 5, day 4 gives the key "0504"; no match returns "" and the is…Festival methods
        // test for that empty string.
        String key = String.format("%02d%02d", month, day);
        for (String[] festival : festivals) {
            if (festival[0].equals(key)) {
                return festival[1];
            }
        }
        return "";
    }

    public boolean isHoliday() {
        // A solar festival wins when both apply, so only its name is checked against HOLIDAYS.
        String name = isSFestival() ? getSFestivalName() : getLFestivalName();
        for (String holiday : HOLIDAYS) {
            // A lunar festival name counts as a holiday only outside a leap month.
            if (holiday.equals(name) && (isSFestival() || !mLeap)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSFestival() {
        return mSolarFestival.length() > 0;
    }

    public String getSFestivalName() {
        return mSolarFestival;
    }

    public boolean isLFestival() {
        return getLFestivalName().length() > 0;
    }

    public String getLFestivalName() {
        // On the lunar year's last day the eve name "除夕" takes the place of the table lookup.
        return mLastDayOfYear ? "除夕" : find(LUNAR_FESTIVALS, mMonth, mDay);
    }

    /** The month's name without "月", starting with "闰" in a leap month. */
    public String getLunarMonthString() {
        return (mLeap ? "闰" : "") + MONTHS[mMonth - 1];
    }

    public String getLunarDayString() {
        if (mDay == 10) {
            return "初十";
        }
        if (mDay == 20) {
            return "二十";
        }
        if (mDay == 30) {
            return "三十";
        }
        // Day 3 gives "初三", day 15 gives "十五", day 21 gives "廿一".
        return TENS[mDay / 10] + DIGITS[mDay % 10];
    }
}
