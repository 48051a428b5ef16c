/*
 * Plain data for one suggested contact; MaybeFriendsAdapter reads its name, phone, avatar, UserID
 * and IsAgree.
 */
package com.mitanor.goodluck.main.friends;

public class MaybeInfo {
	public String FullName;
	public String LastName;
	public String FirstName;
	public String Phone;
	public String AvatarUrl;
	public String Remark;
	public String UserID;
	public int IsAgree;
}
