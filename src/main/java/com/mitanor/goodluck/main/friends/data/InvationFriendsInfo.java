/*
 * Share payloads for inviting friends: one ShareContent for weibo and one for other channels.
 */
package com.mitanor.goodluck.main.friends.data;

public class InvationFriendsInfo {
    public ShareContent weibo;
    public ShareContent other;

    public class ShareContent{
        public String title;
        public String link;
        public String imageUrl;
    }
}
