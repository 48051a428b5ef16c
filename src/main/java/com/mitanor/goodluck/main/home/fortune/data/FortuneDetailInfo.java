/*
 * Holds one user's fortune detail as public fields: profile text, rank and score values kept as
 * strings, an int count of new blessings, and two nested lists of SendBlessFriendInfo and
 * FriendsRankInfo records.
 */
package com.mitanor.goodluck.main.home.fortune.data;

import java.util.List;

public class FortuneDetailInfo {
    public String UserId;

    public String UserAvatar;

    public String NickName;

    public String FirstName;

    public String LastName;

    public String TrueName;

    public String Rank;

    public int ReceiveNewBlessCount;

    public String Sex;

    public String Birthday;

    public String Score;

    public String TianYun;

    public String HourScore;

    public String OverTakes;

    public String NewOverTakes;

    public String AverageScore;

    public String Star;

    public String LikeCount;

    public List<SendBlessFriendInfo> ReceiveNewBlessList;

    public List<FriendsRankInfo> FriendsRank;
}
