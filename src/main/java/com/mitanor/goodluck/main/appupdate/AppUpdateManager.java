/*
 * Checks for a newer app version and keeps the result for showing a prompt. The public
 * checkAppUpdate reads an ignored version from version.txt and requests the update URL through
 * HttpManager. It writes the JSON response to updatesave.txt, reads it back, parses its Data into
 * mUpdateInfo, and compares the server version with the installed version code. showUpdate, ignore
 * and deleteInfo share mUpdateInfo and mVersion, so showUpdate has something to show only after a
 * check has parsed data.
 */
package com.mitanor.goodluck.main.appupdate;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.base.http.HttpManager;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.PackageUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateManager {

	/**
	 * A check reports success when the server version is newer and error when ResultCode is not
	 * "1". It reports end for empty data, parse failures, a version that is not newer, or a
	 * network error.
	 */
	public interface IAppUpdateResult{
		public void success(AppUpdateInfo update);
		public void error(int code, String message);
		public void end();
	}
	
	private static AppUpdateManager mInstance = null;
	private AppUpdateInfo mUpdateInfo;
	/**
	 * Holds the last ignored version, and its contents are sent as the ignore version on each
	 * check.
	 */
	private final String Version_INFO = "version.txt";
	private final String UPDATESAVE = "updatesave.txt";
	/**
	 * The last server version parsed, or the contents of version.txt; ignore writes it back to
	 * that file.
	 */
	private String mVersion = "";

	public static AppUpdateManager getGlobalInstance() {
		if (mInstance == null) {
			synchronized (AppUpdateManager.class) {
				if (mInstance == null) {
					mInstance = new AppUpdateManager();
				}
			}
		}

		return mInstance;
	}
	
	public AppUpdateManager(){
	}
	
	/**
	 * APP更新
	 */
	public void checkAppUpdate(IAppUpdateResult result, String edition, String ch){
		String mPath=CornApplication.getInstance().getApplicationContext().getFilesDir().getAbsolutePath();
		String mFileName=Version_INFO;
		// With no version.txt yet, an empty ignore version is sent.
		if(FileUtils.exists(mPath+"/"+mFileName)){
			mVersion=FileUtils.readInternalFile(CornApplication.getInstance().getApplicationContext(), mFileName);
			checkAppUpdate(mVersion, edition, ch, result);
		}else{
			checkAppUpdate("", edition, ch, result);
		}
	}
	
	/**
	 * 删除不需要的更新信息
	 */
	public void deleteInfo(){
		mUpdateInfo=null;
	}
	
	/** 
	 * 忽略此次更新
	 */
	public void ignore(){
		String mPath=CornApplication.getInstance().getFilesDir().getAbsolutePath();
		mUpdateInfo=null;
		String fileName=Version_INFO;
		String filePath=mPath+"/"+fileName;
		FileUtils.delete(filePath);
		// Replacing version.txt with mVersion makes later checks send this version to the server
		// as ignored. updatesave.txt is then removed.
		FileUtils.writeInternalFile(CornApplication.getInstance().getApplicationContext(), fileName, mVersion);
		
		String saveName=UPDATESAVE;
		String savePath=mPath+"/"+saveName;
		FileUtils.delete(savePath);
	}
	
	/**
	 * APP更新，解析json数据
	 */
	private void parseData(String obj, IAppUpdateResult result){
		// Data may be absent or the literal text "null"; either one ends the check without
		// touching mUpdateInfo.
		if(StringUtils.isEmpty(obj)||obj.equals("null")){
			result.end();
			return ;
		}
		try {
			Gson gs=new Gson();
			mUpdateInfo = gs.fromJson(obj, new TypeToken<AppUpdateInfo>(){}.getType());
			mVersion=mUpdateInfo.getVersion();
			// The version string must be an integer. With an installed version code of 10, "12"
			// calls success, "10" calls end, and "1.2" throws and ends in the catch.
			int updateVersion=Integer.valueOf(mUpdateInfo.getVersion());
			int version=PackageUtils.getVersionCode(CornApplication.getInstance());
			if(version<updateVersion){
				result.success(mUpdateInfo);
			}else{
				result.end();
			}
		}catch (Exception e) {
			e.printStackTrace();
			result.end();
		}
	}
	
	void save(String data){
		FileUtils.writeInternalFile(CornApplication.getInstance(), UPDATESAVE, data);
	}
	
	String load(){
		return FileUtils.readInternalFile(CornApplication.getInstance(), UPDATESAVE);
	}
	
	/**
	 * APP更新
	 */
	@SuppressWarnings("deprecation")
	private void checkAppUpdate(String ignoreVersion, String edition, String ch, final IAppUpdateResult result){
		Log.e("hehe","checkAppUpdate------APP更新");
		String url = GetUrl.AppUpdate(ignoreVersion,ch);
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject response) {
                // The response is cached, then this check decides on it.
                save(response.toString());
				// Decisions use the copy read back from updatesave.txt; if that read comes back
				// empty, the check just ends.
				String dataString = load();
	
				if (!StringUtils.isEmpty(dataString)){
				    try {
						JSONObject json = new JSONObject(dataString);
						if (StringUtils.equals(json.getString("ResultCode"), "1")) {
							parseData(json.getString("Data"), result);
						} else {
						    result.error(Integer.parseInt(json.getString("ResultCode")), json.getString("ResultMessage"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						result.end();
					}
				}else{
				    result.end();
				}
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                result.end();
            }
        });
        
        HttpManager.getGlobalInstance().addRequest(request);
	}
	
    public void showUpdate(Activity activity){
        // Only state "2" shows the dialog; a compulsory state "3" is not shown from here.
        if(mUpdateInfo!=null && mUpdateInfo.getUpdate()){
            AppUpdateDialog dialog = new AppUpdateDialog(activity, R.style.dialog,
                    mUpdateInfo.getUpdateContent(),
                    mUpdateInfo.getVersion(),
                    mUpdateInfo.getDownUrl());
            dialog.show();
        }
        
    }
	
}
