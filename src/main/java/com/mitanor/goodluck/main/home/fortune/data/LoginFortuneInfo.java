/*
 * Groups a logged-in day's fortune: calendar text for the day, a score range as floats, score and
 * rank text, and a 24-hour model reached through Fortune24Hour and then its Fortune24HourModel.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import java.util.List;

/**
 * 已登录情况下的运势数据
 */
public class LoginFortuneInfo {
    //星期数,指当天
    public String dayTime;
    //农历日期
    public String dateForLunar;
    //天干地支
    public String dayForGZL;
    //月干支
    public String monthForGZL;
    //年干支
    public String yearForGZL;

    /**
     * Stored as a float, while fortuneScore below is a string, so comparing the two needs a parse
     * first.
     */
    public float minFortuneNum;

    public float maxFortuneNum;
    //运势得分描述
    public String fortuneText;
    //运势得分
    public String fortuneScore;
    //运势描述
    public String rank;

    public FortuneHour Fortune24Hour;

    /**
     * Non-static inner class, so creating one directly needs an enclosing LoginFortuneInfo
     * instance.
     */
    public class FortuneHour {
        public String Week;
        public Fortune24HourModel Fortune24HourModel;
        public String getWeek() {
            return Week;
        }

        public Fortune24HourModel getFortune24HourModel() {
            return Fortune24HourModel;
        }
    }
    public class Fortune24HourModel {
        public List<String> ScoreList;
        /**
         * Integer lists here, whereas LogoutFortuneInfo keeps the same index lists as strings.
         */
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
