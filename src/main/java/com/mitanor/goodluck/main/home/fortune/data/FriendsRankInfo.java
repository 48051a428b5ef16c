/*
 * One friend's ranking row: the id, rank, like flag and like count are ints, while the names and
 * fortune values are text.
 */
package com.mitanor.goodluck.main.home.fortune.data;

public class FriendsRankInfo {
    public int UserId;

    public String UserName;

    public String AvatarUrl;

    public int Rank;

    public String HoursFortune;

    public int IsLike;

    public int LikeCount;

    public String Remark;

    public String HoursFortuneString;
}
