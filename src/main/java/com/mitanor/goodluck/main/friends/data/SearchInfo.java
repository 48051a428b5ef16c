/*
 * One friend-search result: name parts, phone, avatar URL, user ID and friendship flag.
 */
package com.mitanor.goodluck.main.friends.data;

public class SearchInfo {
    public String firstName;
    public String lastName;
    public String phoneNum;
    public String avatarUrl;
    public boolean isFriend;
    public String userID;
}
