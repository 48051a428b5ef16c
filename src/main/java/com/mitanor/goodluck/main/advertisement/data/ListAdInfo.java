/*
 * Holds a list of list-style ad entries. Each ListAdContext carries the same ad fields as
 * AdContext, without the type and with an added title. Each entry can also report whether a marker
 * file named after an ad is missing from the app's internal files directory.
 */
package com.mitanor.goodluck.main.advertisement.data;

import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.utils.FileUtils;

import java.util.List;

public class ListAdInfo {
	public List<ListAdContext> list; 
	
	public List<ListAdContext> getList() {
		return list;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing ListAdInfo.
	 */
	public class ListAdContext{
		private String adID;//广告ID
		private String imgURL;//广告内容
		private int preType;//广告提示内容图标
		private String preContent;//广告提示内容
		private int preInterval;//提示时间
		private String startTime;//开始展示时间
		private String endTime;//结束展示时间
		private String title;//列表广告的名称
		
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
		/**
		 * 在进入Activity中根据是否是第一次运行这个Activity的标准来确定是否显示引导页或列表广告
		 */
		public boolean getGsListAdFirst(String mAdName){
			// Uses only the argument, not this entry's fields. For mAdName "home" it checks <files
			// dir>/home.txt and returns true while that file does not exist, false once it does.
			String mPath=CornApplication.getInstance().getFilesDir().getAbsolutePath();
			String mFileName=mAdName+".txt";
			if(!FileUtils.exists(mPath+"/"+mFileName)){
				return true;
			}
			return false;
		}
	}
}
