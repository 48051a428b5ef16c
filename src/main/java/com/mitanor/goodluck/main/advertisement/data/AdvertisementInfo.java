/*
 * Holds a list of ad entries. Each entry is an AdContext carrying an ad ID, an image URL, a hint
 * icon type with its text and interval, and start and end display times kept as strings.
 */
package com.mitanor.goodluck.main.advertisement.data;

import java.util.List;

public class AdvertisementInfo {
	/**
	 * Public and also returned by getList, so callers work on the same list; it stays null until
	 * something assigns it.
	 */
	public List<AdContext> list; 
	
	public List<AdContext> getList() {
		return list;
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing AdvertisementInfo.
	 */
	public class AdContext{
		private int type;	//加载列表广告页也要和规定的type来匹配
		private String adID;//广告ID
		private String imgURL;//广告内容
		private int preType;//广告提示内容图标
		private String preContent;//广告提示内容
		private int preInterval;//提示时间
		private String startTime;//开始展示时间
		private String endTime;//结束展示时间
		
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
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
	}
}
