/*
 * One incoming friend request; IsAgree equal to 1 marks it accepted, as the adapter reads it.
 */
package com.mitanor.goodluck.main.friends;

/**
 * 新朋友
 */
public class NewFriendsInfo {
	public String UserID;
	public String AvatarUrl;
	public String FullName;
	public String Phone;
	public String LastName;
	public String FirstName;
	public String Remark;
	public int IsAgree;
}
