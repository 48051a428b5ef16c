package com.mitanor.goodluck.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mitanor.goodluck.base.AnalyticsManager;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.GetUrl;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.advertisement.data.AdvertisementInfo;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Date;

//启动页
public class FirstActivity extends BaseActivity {
	private String json;
	private String AD_INFO="ad.txt";//广告文件名
	private AdvertisementInfo info;
	private String picName="goodluckFirst";
	private Date end;
	private String endTime;
	private String startTime;
	private String str;
	private Date start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GetUrl.SaveUrlParam(this);
		GetUrl.appendUrl(this);
		AnalyticsManager.getGlobalInstance().reportAction(AnalyticsManager.START_APP);
		CornApplication.getInstance().addActivity(this);
		UserInfoManger.getGlobalInstance().loadUserByDisc();				
		String path=getApplicationContext().getFilesDir().getAbsolutePath();
		//开启调试
        JPushInterface.setDebugMode(true); 	
        JPushInterface.init(this);     		
		// The welcome screen opens from the else branch, through parseData, for a file that reads
		// as empty, or after a read failure.
		if(FileUtils.exists(path+"/"+AD_INFO)){
			//存在
			try {
				json=FileUtils.readInternalFile(CornApplication.getInstance(),AD_INFO);
				if(!StringUtils.isEmpty(json)){
					parseData(json);
				}else{
					startWelcomeActivity();
				}							
			} catch (Exception e) {
				Log.e("hehe", "FirstActivity-----"+e.toString());
				// On a read failure the ad file is dropped so the next launch takes the else
				// branch, and this launch goes on to the welcome screen.
				FileUtils.delete(AD_INFO);
				startWelcomeActivity();
			}
			
		}else{
			startWelcomeActivity();
		}
		
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void initData() {
      // Reached after a successful parse, so the welcome screen opens before the base class work
      // runs.
      startWelcomeActivity();
		super.initData();
	}

	private void startWelcomeActivity() {
		Intent intentWe = new Intent(getApplicationContext(),WelcomeActivity.class);
		startActivity(intentWe);
	}
	
	private void parseData(String json2){
		if(json2!=null){
			try {
				Gson gson = new Gson();
				// A parse failure falls to the catch, which still opens the welcome screen, so a
				// malformed ad file does not stall startup.
				info=gson.fromJson(json2, new TypeToken<AdvertisementInfo>(){}.getType());
				initData();
			} catch (Exception e) {
				startWelcomeActivity();
				e.printStackTrace();
			}
		}
	}
	public String getSDPath(){ 
		File sdDir = null; 
		// When no external storage is mounted the app's own files folder stands in.
		boolean sdCardExist = Environment.getExternalStorageState()    
		                    .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		if(sdCardExist)   
		{                               
		    sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
		} 
		return sdDir == null ? getFilesDir().toString() : sdDir.toString(); 
		 
		} 
}
