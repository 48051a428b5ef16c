/*
 * Runs the launch screen: it shows a five-page intro on the first launch or a plain splash
 * otherwise, and leaves for the main screens only when two steps have both reported back. One step
 * is the location request, or the last intro page on a first launch; the other is the app update
 * check. Both report through switchToMain, which counts them in a shared, synchronized state
 * field. A forced update keeps the user here instead: the update panel downloads the package on a
 * worker thread, checks that its package name and signatures match the installed app, and opens
 * the system installer.
 */
package com.mitanor.goodluck.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.AppChannelUtil;
import com.mitanor.goodluck.base.CornApplication;
import com.mitanor.goodluck.common.view.BaseActivity;
import com.mitanor.goodluck.data.UserInfoManger;
import com.mitanor.goodluck.main.appupdate.AppUpdateInfo;
import com.mitanor.goodluck.main.appupdate.AppUpdateManager;
import com.mitanor.goodluck.main.home.HomeActivity;
import com.mitanor.goodluck.main.home.fortune.view.CommonFortuneLoginDialog;
import com.mitanor.goodluck.main.home.mine.MineInfoChangeActivity;
import com.mitanor.goodluck.utils.FileUtils;
import com.mitanor.goodluck.utils.NetworkUtils;
import com.mitanor.goodluck.utils.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 启动界面
 */
public class WelcomeActivity extends BaseActivity implements
		AMapLocationListener, AppUpdateManager.IAppUpdateResult,
		View.OnClickListener, CommonFortuneLoginDialog.ISetUpdateTypeListener {
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Step values are picked so their sum matters: mLocation + mAppUpdate = 3 = mEnd, the state in
	 * which the launch is complete.
	 */
	private final int mLocation = 1;
	private final int mAppUpdate = 2;
	private final int mEnd = 3;
	private final int mStart = 0;
	private int mCurrentType = mStart;
	private String welcomeFileString = "file";
	private boolean isFirst = false;
	private AppUpdateInfo mUpdateInfo;
	private ListView view;
	private ProgressBar mDownBar;
	/**
	 * Content length reported by the server for the package download; the divisor for the
	 * percentage shown in mTvProgress.
	 */
	private int mFileSize;
	private TextView mTvProgress;
	private int mDownLoadFileSize;
	/**
	 * Releases the location client when the screen goes away, whether or not a location ever
	 * arrived.
	 */
	protected void onDestroy() {
		super.onDestroy();
		destroyAMapLocationListener();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		CornApplication.getInstance().addActivity(this);
		getLocation();
		String path = getFilesDir().getAbsolutePath();
		// A marker file in the app's files folder records that the intro has been shown; it is
		// created just below, so only the first launch sees the pager.
		isFirst = !FileUtils.exists(path + "/" + welcomeFileString);
		if (isFirst) {
			findViewById(R.id.start).setVisibility(View.VISIBLE);
			initViewPager();
			File file = new File(path + "/" + welcomeFileString);
			try {
				file.createNewFile();
			} catch (IOException e) {

			}
		} else {
			findViewById(R.id.start2).setVisibility(View.VISIBLE);
		}
		mDownBar = (ProgressBar) findViewById(R.id.down_pb);
		mTvProgress = (TextView) findViewById(R.id.tv_progress);
		// The update check reports back through success, error or end, each of which may finish
		// the update step.
		String edition = String.valueOf(PackageUtils.getVersionCode(this));
		String channel = AppChannelUtil
				.getAppChannel(CornApplication.getInstance()
						.getApplicationInfo().sourceDir);
		AppUpdateManager.getGlobalInstance().checkAppUpdate(this, edition,
				channel);

	}

	private void initViewPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		View view1 = LayoutInflater.from(this).inflate(R.layout.layout_home1,
				null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.layout_home2,
				null);
		View view3 = LayoutInflater.from(this).inflate(R.layout.layout_home3,
				null);
		View view4 = LayoutInflater.from(this).inflate(R.layout.layout_home4,
				null);
		View view5 = LayoutInflater.from(this).inflate(R.layout.layout_home5,
				null);

		ArrayList<View> views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		MYViewPagerAdapter adapter = new MYViewPagerAdapter();
		adapter.setViews(views);
		viewPager.setAdapter(adapter);
	}

	/**
	 * Pages are the views themselves, so isViewFromObject compares by identity; setViews must run
	 * before the adapter is attached because getCount reads the list.
	 */
	public class MYViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public void setViews(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView(views.get(position));// 父容器删除指定索引的一个子View
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Building the fifth page stands in for the location step on a first launch, because
			// onLocationChanged ignores results while isFirst is set.
			if (position == 4) {
				switchToMain(mLocation);
			}
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Navigates once both steps have reported. Example: location arrives first, 0 becomes 1; then
	 * the update check calls with 2, which differs from 1, so the state becomes 3 and the next
	 * screen opens. A repeat of the same step changes nothing, and once at 3 all further calls are
	 * ignored, so at most one screen is started.
	 */
	private void switchToMain(int type) {
		boolean isIntent = false;
		synchronized (this) {
			switch (mCurrentType) {
			case mStart:
				mCurrentType += type;
				break;
			case mLocation:
			case mAppUpdate:
				if (mCurrentType != type) {
					mCurrentType += type;
					isIntent = true;
				}
				break;

			case mEnd:
				break;
			default:
				break;
			}
		}
		if (isIntent) {
			// A logged-in user whose profile state is 0 goes to the profile editing screen;
			// everyone else goes to the home screen.
			if (UserInfoManger.getGlobalInstance().isLogin()
					&& (UserInfoManger.getGlobalInstance().isPerfectState() == 0)) {
				Intent intent = new Intent(getApplicationContext(),
						MineInfoChangeActivity.class);
				startActivity(intent);
				this.finish();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				startActivity(intent);
				this.finish();
			}
		}
	}

	/**
	 * 定位中心点
	 */
	private void getLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		// 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
		// 在定位结束后，在合适的生命周期调用destroy()方法
		// 其中如果间隔时间为-1，则定位只定一次
		mLocationManagerProxy.setGpsEnable(false);
		// Uses the network provider only, since GPS was turned off on the line above; results
		// arrive in onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs",
				-1, 15, this);
		// 在定位结束后，在合适的生命周期调用removeUpdates()方法来取消定位请求
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * On later launches any outcome, a fix, an error code or a null result, ends the location
	 * step, so a failed lookup never holds up the launch; coordinates are stored only when the
	 * error code is 0.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (!isFirst) {
			if (amapLocation != null) {
				if (amapLocation.getAMapException().getErrorCode() == 0) {
					UserInfoManger.getGlobalInstance().setLatitude(
							amapLocation.getLatitude());
					UserInfoManger.getGlobalInstance().setLongitude(
							amapLocation.getLongitude());
					switchToMain(mLocation);
				} else {
					switchToMain(mLocation);
					Log.e("hehe",
							"高德地图错误码-----"
									+ amapLocation.getAMapException()
											.getErrorCode());
				}
			} else {
				switchToMain(mLocation);
			}
		}

	}

	/**
	 * 销毁定位
	 * */
	public void destroyAMapLocationListener() {
		// The proxy is nulled afterwards, so this may only run once per activity.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destory();
		mLocationManagerProxy = null;
	}

	/**
	 * 是否需要更新
	 * */
	@Override
	public void success(AppUpdateInfo info) {
		// A forced update swaps the intro for the update panel, lists each line of the update text
		// with a 20 pixel top margin, keeps the info for the download, and returns without ending
		// the update step, so the app never moves on from here.
		if (info.getCompulsoryRenewal()) {
			findViewById(R.id.start).setVisibility(View.GONE);
			findViewById(R.id.update).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_update).setOnClickListener(this);
			LinearLayout linerText = (LinearLayout) findViewById(R.id.liner_text);
			for (int i = 0; i < info.getUpdateContent().length; i++) {
				TextView text = new TextView(this);
				text.setText(info.getUpdateContent()[i]);
				text.setTextColor(getResources().getColor(R.color.white_text));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 20, 0, 0);
				text.setLayoutParams(params);
				linerText.addView(text);
			}
			mUpdateInfo = info;
			return;
		}
		switchToMain(mAppUpdate);
	}

	/**
	 * 版本异常
	 * */
	@Override
	public void error(int errorType, String errorString) {
		switchToMain(mAppUpdate);

	}

	/**
	 * 是否立即更新
	 * */
	@Override
	public void end() {
		switchToMain(mAppUpdate);
	}

	@Override
	public void onClick(View v) {
		// Downloads at once on Wi-Fi; otherwise a dialog asks first and its answer comes back in
		// OnTypeResult.
		switch (v.getId()) {
		case R.id.btn_update:
			if (NetworkUtils.isWifiAvailable(this)) {
				findViewById(R.id.btn_update).setEnabled(false);
				findViewById(R.id.down_re).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_update).setVisibility(View.GONE);
				Thread thread = new Thread(new Runnable(){

					@Override
					public void run() {															
						downLoadFile(mUpdateInfo.getDownUrl());
					}

			
				});	
				thread.start();												
			} else {
				CommonFortuneLoginDialog fd = new CommonFortuneLoginDialog(
						WelcomeActivity.this, R.style.dialog, 3);
				fd.GetType(this);
				fd.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the bytes just read to the running total and asks the handler to redraw the percentage
	 * text.
	 */
	private void publishProgress(int value) {
		mDownLoadFileSize+=value;		
		mDownBar.setProgress(mDownLoadFileSize);
		mProgressHandler.sendEmptyMessage(0);
	}

	private Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Integer percent of bytes read. Example: 20480 of 40960 bytes gives 20480 * 100 /
				// 40960 = 50.
				int i=(mDownLoadFileSize * 100 / mFileSize);
				mTvProgress.setText(i+"%");					
				break;
			case 1:
				// Message 1 puts the update button back so the user can try again after a failed
				// or finished download.
				findViewById(R.id.btn_update).setEnabled(true);
				findViewById(R.id.down_re).setVisibility(View.GONE);
				findViewById(R.id.btn_update).setVisibility(View.VISIBLE);			
				break;
			}
		}
	};

	/**
	 * Stores the package as Version-<version>-goodluck.apk under the app's external Downloads
	 * folder. An existing file that fails the package check is deleted and fetched again; one that
	 * passes is installed without downloading.
	 */
	protected File downLoadFile(String httpUrl) {		
		File tmpFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Goodluck");
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		final File file = new File(tmpFile +"/Version-"+mUpdateInfo.getVersion()+"-"+ "goodluck.apk");
		mDownLoadFileSize=0;
		try {
			if (file.exists() && !isPackageFromThisApp(file)) {
				file.delete();
			}
			if (file.exists()) {
				// 文件已存在
			} else {
				URL url = new URL(httpUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buf = new byte[1024*40];
				conn.connect();
				double count = 0;
				// Only responses below 400 are read; otherwise the empty file is left and fails
				// the package check below.
				if (conn.getResponseCode() < 400) {
					mFileSize = conn.getContentLength();
					mDownBar.setMax(mFileSize);
					// Reads in 40 KB chunks until read returns zero or less, which also ends the
					// loop at end of stream.
					while (count <= 100) {
						if (is != null) {
							int numRead = is.read(buf);
							publishProgress(numRead);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							break;
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
			}
			// The package is checked again after download; a mismatch deletes it and restores the
			// button.
			if (isPackageFromThisApp(file)) {
				install(file);
			} else {
				file.delete();
				mProgressHandler.sendEmptyMessage(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			mProgressHandler.sendEmptyMessage(1);
		}
		return file;
	}

	/**
	 * Accepts the file only when its package name equals this app's and its signature array,
	 * non-empty, equals the installed app's signatures element by element.
	 */
	private boolean isPackageFromThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Restores the button first so the panel is usable if the user returns from the installer; the
	 * new-task flag is set on the installer intent.
	 */
	private void install(File file) {
		// 开始安装
		mProgressHandler.sendEmptyMessage(1);
		Log.e("OpenFile", file.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
	@Override
	public void OnTypeResult(int type) {
		switch (type) {
		case 0:
			findViewById(R.id.btn_update).setEnabled(false);
			findViewById(R.id.down_re).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_update).setVisibility(View.GONE);
			Thread thread = new Thread(new Runnable(){

				@Override
				public void run() {														
					downLoadFile(mUpdateInfo.getDownUrl());
				}

		
			});	
			thread.start();	
			break;

		default:
			break;
		}
	}
	/**
	 * Returning false for the back key keeps the event from super.onKeyUp, so the default back
	 * handling there is skipped while this screen is up.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

}
