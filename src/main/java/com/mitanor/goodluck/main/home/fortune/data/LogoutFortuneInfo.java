/*
 * Gives the signed-out case the same outline as the logged-in fortune, but with only the day text
 * and a 24-hour model; both nested types are non-static inner classes with plain getters and
 * setters.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import java.util.List;

/**
 * 未登录情况下的運勢数据
 */
public class LogoutFortuneInfo {
    public String dayTime;

    public FortuneHourData Fortune24Hour;

    /**
     * Pairs the week text with the hourly model; setFortune24HourModel keeps the given object
     * itself, so later changes to that object show through here.
     */
    public class FortuneHourData{
        public String Week;
        public FortuneHour Fortune24HourModel;

        public String getWeek() {
            return Week;
        }

        public void setWeek(String week) {
            Week = week;
        }

        public FortuneHour getFortune24HourModel() {
            return Fortune24HourModel;
        }

        public void setFortune24HourModel(FortuneHour fortune24HourModel) {
            Fortune24HourModel = fortune24HourModel;
        }
    }

    public class FortuneHour{
        public List<String> ScoreList;
        /**
         * Index lists are strings here, unlike the Integer lists in LoginFortuneInfo and
         * SevenFortuneInfo, so callers must parse each entry before using it as a number.
         */
        public List<String> MinIndexList;
        public List<String> MaxIndexList;
        public String MinScoreValue;
        public String MaxScoreValue;

        public List<String> getScoreList() {
            return ScoreList;
        }

        /**
         * Stores the passed list reference, not a copy, and accepts null.
         */
        public void setScoreList(List<String> scoreList) {
            ScoreList = scoreList;
        }

        public List<String> getMinIndexList() {
            return MinIndexList;
        }

        public void setMinIndexList(List<String> minIndexList) {
            MinIndexList = minIndexList;
        }

        public List<String> getMaxIndexList() {
            return MaxIndexList;
        }

        public void setMaxIndexList(List<String> maxIndexList) {
            MaxIndexList = maxIndexList;
        }

        public String getMinScoreValue() {
            return MinScoreValue;
        }

        public void setMinScoreValue(String minScoreValue) {
            MinScoreValue = minScoreValue;
        }

        public String getMaxScoreValue() {
            return MaxScoreValue;
        }

        public void setMaxScoreValue(String maxScoreValue) {
            MaxScoreValue = maxScoreValue;
        }
    }
}
