/*
 * Wraps a result message with a list of per-day entries, each holding week text and a 24-hour
 * model shaped like LoginFortuneInfo's. The outer fields are private behind getters and setters,
 * while the hourly model exposes public fields with getters only.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import java.util.List;

public class SevenFortuneInfo {
    private String ResultMessage;

    /**
     * getData hands back the stored list itself, so changes made by callers affect this object.
     */
    private List<DataContext> Data;

    public List<DataContext> getData() {
        return Data;
    }

    public void setData(List<DataContext> data) {
        Data = data;
    }

    public String getResultMessage() {
        return ResultMessage;
    }

    public void setResultMessage(String ResultMessage) {
        this.ResultMessage = ResultMessage;
    }

    /**
     * Non-static inner class, so building one directly needs an enclosing SevenFortuneInfo.
     */
    public class DataContext {
        private String Week;
        private FortuneHourContext Fortune24HourModel;

        public String getWeek() {
            return Week;
        }

        public void setWeek(String Week) {
            this.Week = Week;
        }

        public FortuneHourContext getFortune24HourModel() {
            return Fortune24HourModel;
        }

        public void setFortune24HourModel(FortuneHourContext Fortune24HourModel) {
            this.Fortune24HourModel = Fortune24HourModel;
        }

    }

    /**
     * Public fields can be read directly or through the getters; there are no setters.
     */
    public class FortuneHourContext {
        public List<String> ScoreList;
        public List<Integer> MinIndexList;
        public List<Integer> MaxIndexList;
        public String MinScoreValue;
        public String MaxScoreValue;

        public List<String> getScoreList() {
            return ScoreList;
        }

        public List<Integer> getMinIndexList() {
            return MinIndexList;
        }

        public List<Integer> getMaxIndexList() {
            return MaxIndexList;
        }

        public String getMinScoreValue() {
            return MinScoreValue;
        }

        public String getMaxScoreValue() {
            return MaxScoreValue;
        }


    }
}
