package com.mitanor.goodluck.main.home.fortune.data;

/**
 * One friend who blessed me, an item of /User/GetBlessList.
 */
public class BlessFriendsInfo {
    public String UserId;
    public String FriendName;
    public String Date;
    public String UserAvatar;
    /**
     * IsLike and IsFriend are ints as received; nothing here reads their values.
     */
    public int IsLike;
    public int IsFriend;
}
