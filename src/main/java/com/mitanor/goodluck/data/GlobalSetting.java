/*
 * Wraps the application's global SharedPreferences in a lazily created singleton. It reads and
 * writes three values: a first-launch flag, a push-permission flag and the app version string.
 * Every setter opens an editor, puts one value and commits synchronously, so the value is on disk
 * before the setter returns.
 */
package com.mitanor.goodluck.data;

import android.content.SharedPreferences;

import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.utils.DeviceUtils;

public class GlobalSetting {
	
	private static final String KEY_VERSION_CODE="key_version_code";
	
	private SharedPreferences mPreferences; 
	private static final String KEY_APP_ALREADY_LAUNCHED = "already_launched";
	//判断是否允许 push
	private static final String KEY_APP_ALLOW_PUSH = "key_push";
	
	private static GlobalSetting sInstance = null;
	
	/**
	 * The preferences object is fetched once here, and every later call on the singleton uses that
	 * same object.
	 */
	private GlobalSetting(){
		mPreferences = CornApplication.getInstance().getGlobalPreferences();
	}
	
	/**
	 * The null check is not synchronized; the instance is created on the first call.
	 */
	public static GlobalSetting getInstance() {
		if (sInstance == null) {
			sInstance = new GlobalSetting();
		}
		return sInstance;
	}

	public void setAlreadyLaunched(boolean isLaunched) {
		SharedPreferences.Editor edior = mPreferences.edit();
		edior.putBoolean(KEY_APP_ALREADY_LAUNCHED, isLaunched);
		edior.commit();
	}

	public boolean isAlreadyLaunched() {
		return mPreferences.getBoolean(KEY_APP_ALREADY_LAUNCHED, false);
	}
	
	public void setAllowPush(boolean isAllowPush) {
		SharedPreferences.Editor edior = mPreferences.edit();
		edior.putBoolean(KEY_APP_ALLOW_PUSH, isAllowPush);
		edior.commit();
	}
	
	public boolean getAllowPush() {
		// The default is true, so push counts as allowed until setAllowPush(false) has been
		// stored.
		return mPreferences.getBoolean(KEY_APP_ALLOW_PUSH, true);
	}
	
	public void setCurrentVersionCode(){
		String string=DeviceUtils.getVersion(CornApplication.getInstance());
		SharedPreferences.Editor edior = mPreferences.edit();
		// A null version is stored as an empty string. That is also what getVersionCode returns
		// when nothing was ever stored, so the two cases read the same.
		edior.putString(KEY_VERSION_CODE,string!=null?string:"" );
		edior.commit();
	}
	
	public String getVersionCode(){
		return mPreferences.getString(KEY_VERSION_CODE, "");
	}
	
}
