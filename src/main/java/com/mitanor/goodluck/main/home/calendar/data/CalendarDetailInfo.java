/*
 * Gson model of the day-detail response that CalendarDetailActivity parses. It holds a single
 * CalendarDetail object with the lunar and ganzhi date strings, the Max and Min hour lists with
 * their scores, and JiShiList.
 */
package com.mitanor.goodluck.main.home.calendar.data;

import java.util.List;

public class CalendarDetailInfo {
    public CalenDarDetailClass CalendarDetail;

    /**
     * Field names must match the JSON keys for Gson to fill them; the activity reads MaxScore and
     * MinScore directly as fields and the rest through getters.
     */
    public class CalenDarDetailClass {
        public String GanZhiLi;
        /**
         * The activity shows each entry followed by 点 and joins the entries with commas, as it
         * does for MinArray.
         */
        public List<String> MaxArray;
        public String MaxScore;
        public List<String> MinArray;
        public String MinScore;
        public String NongLi;
        /**
         * An empty list makes the activity show re_good_hour instead of the hour rows.
         */
        public List<String> JiShiList;

        public String getNongLi() {
            return NongLi;
        }

        public void setNongLi(String nongLi) {
            NongLi = nongLi;
        }

        public String getGanZhiLi() {
            return GanZhiLi;
        }

        public void setGanZhiLi(String ganZhiLi) {
            GanZhiLi = ganZhiLi;
        }

        public List<String> getMaxArray() {
            return MaxArray;
        }

        public void setMaxArray(List<String> maxArray) {
            MaxArray = maxArray;
        }

        public String getMaxScore() {
            return MaxScore;
        }

        public void setMaxScore(String maxScore) {
            MaxScore = maxScore;
        }

        public List<String> getMinArray() {
            return MinArray;
        }

        public void setMinArray(List<String> minArray) {
            MinArray = minArray;
        }

        public String getMinScore() {
            return MinScore;
        }

        public void setMinScore(String minScore) {
            MinScore = minScore;
        }

        public List<String> getJiShiList() {
            return JiShiList;
        }

        public void setJiShiList(List<String> jiShiList) {
            JiShiList = jiShiList;
        }
    }
}
