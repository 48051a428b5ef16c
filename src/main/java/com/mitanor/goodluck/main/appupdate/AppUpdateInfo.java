/*
 * Update details: a download URL, a version string, update content lines, and a state code that
 * the two boolean getters interpret.
 */
package com.mitanor.goodluck.main.appupdate;

public class AppUpdateInfo {
	
	private String DownUrl;
	private String Version;
	private String[] UpdateContent;
	private String UpdateState;

	public String getDownUrl() {
		return DownUrl;
	}

	public void setDownUrl(String downUrl) {
		this.DownUrl = downUrl;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		this.Version = version;
	}

	/**
	 * 判断是否强制更新（UpdateState为"3"）
	 */
	public boolean getCompulsoryRenewal(){
		if(UpdateState==null){
			return false;
		}
		return UpdateState.equals("3");
	}
	
	/**
	 * 判断是否更新（UpdateState为"2"）
	 */
	public boolean getUpdate(){
		// A null state, or any state other than "2" (such as "3"), gives false, so a compulsory
		// update never counts as a plain update here.
		if(UpdateState==null){
			return false;
		}
		return UpdateState.equals("2");
	}
	
	public void setUpdateState(String updateState) {
		this.UpdateState = updateState;
	}

	public String[] getUpdateContent() {
		return UpdateContent;
	}
	
	public void setUpdateContent(String[] updateContent) {
		this.UpdateContent = updateContent;
	}

}
