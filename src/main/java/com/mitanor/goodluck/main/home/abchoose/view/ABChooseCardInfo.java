/*
 * Gson target for one CardList entry; the capitalised field names must match the JSON keys
 * exactly.
 */
package com.mitanor.goodluck.main.home.abchoose.view;

public class ABChooseCardInfo {
	public String Title;
	public String Content;
	public String ImageUrl;
	public String Address;
}
