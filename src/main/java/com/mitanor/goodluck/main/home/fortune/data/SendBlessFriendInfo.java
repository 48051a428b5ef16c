/*
 * Pairs a friend's name with a date, both kept as plain text.
 */
package com.mitanor.goodluck.main.home.fortune.data;

public class SendBlessFriendInfo {
    public String FriendName;

    public String Date;
}
