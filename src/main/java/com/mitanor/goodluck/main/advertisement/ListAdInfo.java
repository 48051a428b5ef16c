/*
 * Plain data holder for one list advertisement entry, with getters and setters and no checks. It
 * has the same fields as AdvertisementInfo plus a title, and its start and end times are kept as
 * raw strings that nothing here parses.
 */
package com.mitanor.goodluck.main.advertisement;

//列表广告json
public class ListAdInfo {
	private String adID;
	private String imgURL;
	private int preType;
	private String preContent;
	private int preInterval;
	private String startTime;
	private String endTime;
	/**
	 * The one field that AdvertisementInfo does not have.
	 */
	private String title;

	public String getAdID() {
		return adID;
	}

	public void setAdID(String adID) {
		this.adID = adID;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

	public int getPreType() {
		return preType;
	}

	public void setPreType(int preType) {
		this.preType = preType;
	}

	public String getPreContent() {
		return preContent;
	}

	public void setPreContent(String preContent) {
		this.preContent = preContent;
	}

	public int getPreInterval() {
		return preInterval;
	}

	public void setPreInterval(int preInterval) {
		this.preInterval = preInterval;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
