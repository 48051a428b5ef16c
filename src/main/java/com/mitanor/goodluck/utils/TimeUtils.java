/*
 * Calendar helpers: current date parts, month arithmetic around a pager position, day counts,
 * zero-padded date strings, and building a month grid. initCalendar places the month's days into a
 * fixed number of cells starting at the first day's weekday. It tags each cell with lunar text and
 * with holiday and weekend flags from Lunar, then fills the leading and trailing cells with the
 * neighbouring months' day numbers and lunar text. getWeekDate cuts one seven-cell row from that
 * grid.
 */
package com.mitanor.goodluck.utils;

import android.text.format.Time;
import android.util.Log;

import com.mitanor.goodluck.main.home.calendar.data.DateInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeUtils {
	public static int getCurrentYear() {
		Time time = new Time();
		time.setToNow(); // 取得系统时间。
		return time.year;
	}

	public static int getCurrentMonth() {
		Time time = new Time();
		time.setToNow(); // 取得系统时间。
		// Time.month is zero-based, so 1 is added to return 1–12.
		return (time.month + 1);
	}

	public static int getCurrentDay() {
		Time time = new Time();
		time.setToNow(); // 取得系统时间。
		return (time.monthDay);
	}

	/**
	 * Position 500 stands for the given year and month; each step away moves one month. Example:
	 * year 2020, month 11, position 503 gives mt 14, which wraps to month 2 of 2021. Position 498
	 * with month 1 gives mt -1, which wraps to month 11 of the previous year. Any type other than
	 * "year" returns the month; a null type throws.
	 */
	public static int getTimeByPosition(int position, int time, int month, String type) {
		int year = time;
		int mt = month;
		if (position > 500) {
			year += (position - 500) / 12;
			mt += (position - 500) % 12;
			if (mt > 12) {
				mt -= 12;
				year += 1;
			}
		} else if (position < 500) {
			year -= (500 - position) / 12;
			mt -= (500 - position) % 12;
			if (mt <= 0) {
				mt += 12;
				year -= 1;
			}
		}

		int result = 0;
		if (type.equals("year")) {
			result = year;
		} else {
			result = mt;
		}
		return result;
	}

	public static int getWeekDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar numbers Sunday 1 through Saturday 7; this maps them to Sunday 0 through
		// Saturday 6.
		int w = calendar.get(Calendar.DAY_OF_WEEK);
		if (w == 1) {
			w = 0;
		} else {
			w = w - 1;
		}
		return w;
	}

	public static boolean isLeapYear(int year) {
		// Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
		return year % 400 == 0 || (year % 100 != 0 && year % 4 == 0);
	}

	public static int getDaysOfMonth(int year, int month) {
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;

		// Every value not listed, including 2 and out-of-range numbers such as 0 or 13, falls
		// through to February's count.
		default:
			days = isLeapYear(year) ? 29 : 28;
			break;
		}

		return days;
	}

	/**
	 * Pads the month to two digits and fixes the day at 01: (2021, 3) gives "2021-03-01".
	 */
	public static String getFormatDate(int year, int month) {
		String date = "";
		String y = year + "";
		String m = "";
		if (month < 10) {
			m = "0" + month;
		} else {
			m = month + "";
		}
		date = y + "-" + m + "-01";
		return date;
	}

	public static String getFormatDate(int year, int month, int day) {
		String date = "";
		String y = year + "";
		String m = "";
		if (month < 10) {
			m = "0" + month;
		} else {
			m = month + "";
		}
		String d = "";
		if (day < 10) {
			d = "0" + day;
		} else {
			d = day + "";
		}
		date = y + "-" + m + "-" + d;
		return date;
	}

	public static List<DateInfo> initCalendar(String currentDate,
			int currentMonth, int firstWeekDay) throws Exception {
		Log.i("wuye", "initCalendar start");
		// currentDate must start with a four-digit year and parse as yyyy-MM-dd; it is expected to
		// be the month's first day, since its weekday sets the first filled cell.
		int currentYear = Integer.parseInt(currentDate.substring(0, 4));
		int index = 1;
		// firstWeekDay is the total number of cells and must be at least the first day's weekday
		// plus the month's length, or the fill loop overruns; unfilled cells keep -1.
		int[] array = new int[firstWeekDay];
		for (int i = 0; i < array.length; i++) {
			array[i] = -1;
		}

		int fDay;
		int daysMonth;
		@SuppressWarnings("deprecation")
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		fDay = TimeUtils.getWeekDay(sdf.parse(currentDate));
		Log.i("wuye", "" + fDay);
		daysMonth = TimeUtils.getDaysOfMonth(currentYear, currentMonth);
		Log.i("wuye", "" + daysMonth);

		// Example: a 30-day month starting on Wednesday (fDay 3) fills cells 3 to 32 with days 1
		// to 30.
		for (int i = fDay; i < (daysMonth + fDay); i++) {
			array[i] = index;
			index++;
		}
		List<DateInfo> list = new ArrayList<DateInfo>();
		for (int i = 0; i < array.length; i++) {
			DateInfo date = new DateInfo();
			date.setDate(array[i]);
			if (array[i] == -1) {
				date.setNongliDate("");
				date.setThisMonth(false);
				date.setWeekend(false);
			} else {

				// The deprecated Date constructor takes the year minus 1900 and a zero-based
				// month.
				@SuppressWarnings("deprecation")
				long time = new Date(currentYear - 1900, currentMonth - 1,
						array[i], 01, 01, 01).getTime();
				Lunar lunar = new Lunar(time);
				date.setMonth(currentMonth - 1);
				date.setDay(array[i]);
				if (lunar.isHoliday()) {
					date.setHoliday(true);
				}
				if (lunar.isSFestival()) {
					date.setNongliDate(lunar.getSFestivalName());
					date.setHoliday(true);
				} else if (lunar.isLFestival()
						&& !lunar.getLunarMonthString().substring(0, 1)
								.equals("闰")) {
					date.setNongliDate(lunar.getLFestivalName());
					date.setHoliday(true);
				} else {
					// The first lunar day shows the month name plus 月 instead of the day string.
					if (lunar.getLunarDayString().equals("初一")) {
						date.setNongliDate(lunar.getLunarMonthString() + "月");
					} else {
						date.setNongliDate(lunar.getLunarDayString());
					}
					date.setHoliday(false);
				}
				date.setThisMonth(true);
				@SuppressWarnings("deprecation")
				int t = TimeUtils.getWeekDay(new Date(currentYear - 1900,
						currentMonth - 1, array[i]));
				// 0 and 6 are Sunday and Saturday in getWeekDay's numbering.
				if (t == 0 || t == 6) {
					date.setWeekend(true);
				} else {
					date.setWeekend(false);
				}
			}
			list.add(date);
		}
		
			int front = DataUtils.getFirstIndexOf(list);
			int back = DataUtils.getLastIndexOf(list);
			// the month before January is December of the previous year
			int lastMonthDays = currentMonth == 1
					? TimeUtils.getDaysOfMonth(currentYear - 1, 12)
					: TimeUtils.getDaysOfMonth(currentYear, currentMonth - 1);
			int count2 = 1;
			// Walks leftwards from the first filled cell, counting down from the previous month's
			// last day, so the cell just before day 1 gets that last day.
			for (int i = front - 1; i >= 0; i--) {
				String date = TimeUtils.getFormatDate(currentYear,
						currentMonth - 1, lastMonthDays);
				@SuppressWarnings("deprecation")
				long time = sdf.parse(date).getTime();
				Lunar lunar = new Lunar(time);
				if(lunar.isSFestival()) {
					list.get(i).setNongliDate(lunar.getSFestivalName());
				}else {
					list.get(i).setNongliDate(lunar.getLunarDayString());
				}
				list.get(i).setDate(lastMonthDays);
				lastMonthDays--;
			}
			// Cells after the last filled one are numbered 1, 2, 3… with the next month's lunar
			// text.
			for (int i = back + 1; i < list.size(); i++) {
				String date = TimeUtils.getFormatDate(currentYear,
						currentMonth + 1, count2);
				@SuppressWarnings("deprecation")
				long time = sdf.parse(date).getTime();
				Lunar lunar = new Lunar(time);
				if(lunar.isSFestival()) {
					list.get(i).setNongliDate(lunar.getSFestivalName());
				}else {
					list.get(i).setNongliDate(lunar.getLunarDayString());
				}
				list.get(i).setDate(count2);
				count2++;
			}
		return list;
	}

	public static List<DateInfo> getWeekDate(String currentDate,
			int currentMonth, int firstWeekDay, int position) throws Exception {
		List<DateInfo> listInfo = new ArrayList<DateInfo>();
		List<DateInfo> list = TimeUtils.initCalendar(currentDate, currentMonth,
				firstWeekDay);
		// Integer division already truncates, so position 10 gives row 1 and cells 7 to 13; the
		// grid must hold at least (dex+1)*7 cells.
		int dex = (int) Math.floor(position / 7);
        Log.e("hehe","getWeekDate----" + dex);
		for (int i = dex * 7; i < (dex + 1) * 7; i++) {
			listInfo.add(list.get(i));
		}
		return listInfo;
	}
}
