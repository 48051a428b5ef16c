package com.mitanor.goodluck.main.friends.data;

/**
 * One of my friends, an item of /User/GetFriendsList, with the letter it is sorted under.
 */
public class MineFriendsInfo {
    public String UserID;
    public String FullName;
    public String Remark;
    public String AvatarUrl;
    public String PhoneNum;
    public int FriendState;
    /**
     * The letter this friend is listed under, held apart from the item's public fields.
     */
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Sets FriendState, even though the method name is shorter than the field.
     */
    public void setState(int state) {
        FriendState = state;
    }
}
