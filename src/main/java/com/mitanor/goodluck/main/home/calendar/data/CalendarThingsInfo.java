/*
 * Plain data model of a versioned list of per-date Yi and Ji strings; CalendarAdapter reads the
 * entries by grid position.
 */
package com.mitanor.goodluck.main.home.calendar.data;

import java.util.List;

public class CalendarThingsInfo {
    public int Ver;
    public List<DataInfo> Data;

    public int getVer() {
        return Ver;
    }

    public void setVer(int ver) {
        Ver = ver;
    }

    public List<DataInfo> getData() {
        return Data;
    }

    public void setData(List<DataInfo> data) {
        Data = data;
    }

    public static class DataInfo {
        public String DateTime;
        /**
         * CalendarAdapter tests this string for its keyword with contains; a null value throws
         * there, and the adapter's catch leaves the cell unhighlighted.
         */
        public String Yi;
        public String Ji;

        public String getDateTime() {
            return DateTime;
        }

        public void setDateTime(String dateTime) {
            DateTime = dateTime;
        }

        public String getYi() {
            return Yi;
        }

        public void setYi(String yi) {
            Yi = yi;
        }

        public String getJi() {
            return Ji;
        }

        public void setJi(String ji) {
            Ji = ji;
        }
    }
}
