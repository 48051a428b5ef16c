/*
 * Holds one day's fortune summary with every value as text, including the highest and lowest
 * scores, which LoginFortuneInfo keeps as floats, along with an hourly score list.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import java.util.List;

/**
 *          运势信息
 */
public class TwelveHoursFortune {
    //星期数
    public String dayTime;
    //运势最高得分
    public String maxFortuneNum;
    //运势最低得分
    public String minFortuneNum;
    //用户平均运势
    public String UserAverageFortune;
    //最好运势状态
    public String fortuneSatr;

    public String fortuneText;

    public String fortuneScore;

    public String Today;//今日

    public List<String> score;

    public String maxFortuneTime;

    public String minFortuneTime;

}
