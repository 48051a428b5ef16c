/*
 * Holds one month-grid cell's solar date, its nongli label and its this-month, weekend, holiday
 * and reminder flags as plain getters and setters.
 */
package com.mitanor.goodluck.main.home.calendar.data;

/**
 * One cell of the month grid: the solar day (-1 when empty), its label and its marks. Month is
 * 0-based and, like day, set on this month's cells only.
 */
public class DateInfo {

    private int date;
    /**
     * Starts as an empty string, so a cell that is never given a label returns "" rather than
     * null.
     */
    private String nongliDate = "";
    private boolean thisMonth;
    private boolean weekend;
    private boolean holiday;
    private int month;
    private int day;
    /**
     * Defaults to false, so a cell shows no reminder until setRemind(true) is called.
     */
    private boolean remind;

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getNongliDate() {
        return nongliDate;
    }

    public void setNongliDate(String nongliDate) {
        this.nongliDate = nongliDate;
    }

    public boolean isThisMonth() {
        return thisMonth;
    }

    public void setThisMonth(boolean thisMonth) {
        this.thisMonth = thisMonth;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean HasRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }
}
